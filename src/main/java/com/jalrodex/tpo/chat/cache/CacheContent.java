/*
 * Holds the SQLite table and column names for the local chat cache, one nested class per table, so
 * that DataBaseHelper's CREATE TABLE statements and the DAOs share the same strings. Changing a
 * value here affects only tables created afterwards. onCreate runs only for a new database and the
 * statements use IF NOT EXISTS, so an existing install keeps its old columns unless DataBaseHelper
 * drops and recreates that table.
 */
package com.jalrodex.tpo.chat.cache;

public class CacheContent {
	// user info db
	public static class UserInfo {
		public static final String TABLE_NAME = "userInfo";
		public static final String ID = "id";
		public static final String IMID = "imId";
		public static final String USERNAME = "username";
		public static final String NICKNAME = "nickname";
		public static final String TOKEN = "token";
		public static final String CREATAT = "creatAt";
		public static final String ORGANIZATION = "organization";
		public static final String HEADIMG = "headImg";

	}

	// member db
	public static class Member {
		public static final String TABLE_NAME = "memberInfo";
		/**
		 * keyid, not id, is the primary key of memberInfo, so one member id can be stored in more
		 * than one row.
		 */
		public static final String KEYID = "keyid";
		public static final String ID = "id";
		public static final String IMID = "imId";
		public static final String NAME = "name";
		public static final String NICKNAME = "nickname";
		public static final String HEADIMG = "headImg";
		public static final String ORGANIZATIONID = "organizationId";
		public static final String ROLE = "role";
		public static final String CREATAT = "creatAt";
		public static final String GROUPID = "groupId";
	}

	// group info db
	public static class GroupInfo {
		public static final String TABLE_NAME = "groupInfo";
		public static final String ID = "id";
		public static final String IMID = "imId";
		public static final String NAME = "name";
		public static final String USERCOUNT = "usercount";
		public static final String OWNERID = "ownerId";
		public static final String DES = "des";
		public static final String TYPE = "type";
		public static final String ORGANIZATION = "organization";
	}

	// group record db
	public static class GroupRecord {
		/**
		 * groupRecord is the only table that DataBaseHelper.onUpgrade drops and recreates when the
		 * version becomes 2, so its rows do not survive that upgrade.
		 */
		public static final String TABLE_NAME = "groupRecord";
		public static final String ID = "id";
		public static final String GROUPID = "groupId";
		public static final String TARGETID = "targetId";
		public static final String TARGETTYPE = "targetType";
		public static final String SENDUSERID = "sendUserId";
		public static final String USERNAME = "userName";
		public static final String USERIMG = "userImg";
		public static final String CONTENT = "content";
		public static final String CONTENTTYPE = "contentType";
		public static final String ORIGIN = "origin";
		public static final String DURATION = "duration";
		public static final String CREATAT = "creatAt";
		public static final String UNREAD = "unread";
	}

	// 我加入的群组
	public static class MineGroups {
		public static final String TABLE_NAME = "minegroups";
		public static final String ID = "id";
		public static final String USERID = "userid";
		public static final String UNREADS = "unreads";
		public static final String GROUPID = "groupId";
	}

	//聊天关系
	public static class ChatRelationShip {
		public static final String TABLE_NAME = "relationship";
		/**
		 * Spelled Id with a capital I, unlike the other tables' id. SQLite column names are
		 * case-insensitive, so either spelling matches in a query.
		 */
		public static final String ID = "Id";
		public static final String GROUPID = "groupId";
		public static final String TEACHERID = "teacherId";
		public static final String STUDENTID = "studentId";
	}
}
