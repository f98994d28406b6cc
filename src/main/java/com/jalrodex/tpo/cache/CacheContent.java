/*
 * Holds the SQLite table and column names as string constants, one nested class per table, each
 * with a TABLE_NAME and its column names. Data-access classes such as UserDataInfoDao pass these
 * strings straight into ContentValues keys, query projections and where clauses. Each value must
 * therefore match the spelling the schema uses, and changing one changes which table or column
 * those calls touch.
 */
package com.jalrodex.tpo.cache;

/**
 * 
 * @ClassName: CacheContent
 * @Description: 数据库存储内容常量类字段类
 * 
 */
public class CacheContent {

	/**
	 * UserDataInfoDao also uses this ID value as the key column of the userDataInfo table. That
	 * works because both are spelled "id", so changing this string would change those where
	 * clauses too.
	 */
	public static class Spoken {
		public static final String TABLE_NAME = "spoken";
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String RANGETIME = "rangeTime";
		public static final String UPDATETIME = "updateTime";
	}
	
	/**
	 * Rows for this class live in the table "spokenQuestion", not in a table named after the
	 * class.
	 */
	public static class Question {
		public static final String TABLE_NAME = "spokenQuestion";
		public static final String ID = "id";
		public static final String UUID = "uuid";
		public static final String SPOKENID = "spokenId";
		public static final String QUESTIONNUM = "questionNum";
		public static final String CONTENT = "content";
		public static final String TRANSLATION = "translation";
		public static final String TIMELIMIT = "timeLimit";
		public static final String AUDIOURL = "audioUrl";
		public static final String LOCALAUDIOURL = "localAudioUrl";
	}
	
	public static class QuestionTag {
		public static final String TABLE_NAME = "tag";
		public static final String ID = "id";
		public static final String QUESTIONID = "questionId";
		public static final String TEXT = "text";
	}
	
	public static class Post {
		public static final String TABLE_NAME = "post";
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String CREATAT = "creatAt";
		public static final String POSTERNAME = "posterName";
		public static final String HEADURL = "headUrl";
		public static final String POSTCOUNT = "postCount";
		public static final String STORECOUNT = "storeCount";
	}
	
	/**
	 * Unlike most columns here, recordtotal and listentotal are all lower case. SQLite sees the
	 * string values, not the constant names, so they must be used exactly as written.
	 */
	public static class listenRecordSevenDay {
		public static final String TABLE_NAME = "listenRecordSevenDay";
		public static final String USERID = "userId";
		public static final String TYPE = "type";
		public static final String COUNT = "count";
		public static final String ID = "id";
		public static final String RECORDTOTAL = "recordtotal";
		public static final String LISTENTOTAL = "listentotal";
		public static final String DATE = "date";
		public static final String CREATEDAT = "createdAt";
	}
	
	/**
	 * This class and ListenRecordIncrement declare no ID constant, unlike the other tables here.
	 */
	public static class GateOperation {
		public static final String TABLE_NAME = "GateOperation";
		public static final String GATEID = "gateId";
		public static final String COURSEID = "courseId";
		public static final String OPERATETYPE = "operateType";
		public static final String GROUPID = "groupId";
		public static final String CLASSID = "classId";
		public static final String TIMESTAMP = "timeStamp";
		public static final String GATETYPE = "gateType";
		
	}
	
	public static class ListenRecordIncrement {
		public static final String TABLE_NAME = "ListenRecordIncrement";
		public static final String TYPE = "type";
		public static final String SECTIME = "secTime";
		public static final String TIMESTAMP = "timeStamp";
		public static final String DATE = "date";
	}
	
	public static class TaskDB {
		public static final String TABLE_NAME = "task";
		public static final String ID = "id";
		public static final String TASKNAME = "taskName";
		public static final String TASKIMG = "taskImg";
		public static final String DESCRIPTION = "description";
		public static final String CATEGORY = "category"; 
		public static final String TITLE = "title";
		public static final String BONUSPOINT = "bonusPoint";
		public static final String STARTTIME = "startTime";
		public static final String ENDTIME = "endTime";
		public static final String TIMETYPE = "timeType"; 
		public static final String NUMBER = "number";
		public static final String TASKRULEID= "taskRuleId";
		public static final String RECORDTIMELENGTH = "recordTimeLength";
		public static final String LISTENTIMELENGTH = "listenTimeLength";
		public static final String CLASSID = "classId";	
		public static final String ISGETBONUSPOINT = "isGetBonusPoint";
		public static final String ISFINISHED = "isFinished";
		public static final String INPUTTIME = "inputTime";
		public static final String ISSHOWNEWTASKTAG = "isShowNewTaskTag";
	}
	/**
	 * findUserDataInfo reads these columns by position, in the order its own projection lists
	 * them, not in the order they are declared here. PLAN_PROGRESS and GROUP_PROGRESS use
	 * underscores, while the other column names are camelCase.
	 */
	public static class UserInfo{
		public static final String TABLE_NAME = "userDataInfo";
		public static final String ID = "id";
		public static final String USERNAME = "username";
		public static final String NICKNAME = "nickname";
		public static final String PASSWORD = "password";
		public static final String TOKEN = "token";
		public static final String LOGINCOUNT = "loginCount";
		public static final String REGISTERFROM = "registerFrom";
		public static final String LOGINFROM = "loginFrom";
		public static final String CREATAT = "creatAt";
		public static final String LASTVISIT = "lastVisit";
		public static final String PLAN_PROGRESS ="plan_progress";
		public static final String GROUP_PROGRESS ="group_progress";
		public static final String HEADIMG = "headImg";
		public static final String PHONENUM ="phoneNum";
		public static final String EMAIL ="email";
		public static final String EXAMDATE ="examDate";
	}
}
