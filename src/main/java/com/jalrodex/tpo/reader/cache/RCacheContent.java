/*
 * Names the cache tables and their columns; DataBaseHelper builds every CREATE TABLE statement
 * from these constants, so they must match what the DAOs query. Because tables are only created if
 * missing, renaming a constant changes new databases but leaves existing ones with the old name,
 * and queries using the new name would then fail there. The docId, seqNum and pageNum columns
 * repeat across tables so that chapters, history, bookmarks and notes all point into a book the
 * same way.
 */
package com.jalrodex.tpo.reader.cache;

/**
 * The nested classes hold only compile-time constants, so they are read as
 * RCacheContent.BookInfo.TABLE_NAME without any instance; bookMark and bookNote use _id as their
 * key, while the other tables use id.
 */
public class RCacheContent {
	/**
	 * 书本表
	 */
	public class BookInfo {
		// 数据表名
		public static final String TABLE_NAME = "bookInfo";

		// 书本Id
		public static final String ID = "id";

		// 书本名称
		public static final String TITLE = "title";

		// 书本描述
		public static final String DESCRIPTION = "description";

		// zip包地址
		public static final String ZIPURL = "zipUrl";

		// 本地地址
		public static final String NATIVEURL = "nativeUrl";

		// 是否已读
		public static final String HASREAD = "hasRead";
	}

	/**
	 * 书本的章节表
	 */
	public class ChapterInfo {
		// 数据表名
		public static final String TABLE_NAME = "chapterInfo";

		// 章节id
		public static final String ID = "id";

		// 章节名称
		public static final String TITLE = "title";

		// 章节顺序号
		public static final String SEQNUM = "seqNum";

		// 章节内容
		public static final String CONTENT = "content";

		// 书本id
		public static final String DOCID = "docId";

	}

	/**
	 * 阅读历史表
	 */
	public class ReadHistory {
		// 数据表名
		public static final String TABLE_NAME = "readHistory";

		// 书本id
		public static final String DOCID = "docId";

		// 章节顺序号
		public static final String SEQNUM = "seqNum";

		// 页数
		public static final String PAGENUM = "pageNum";

		// 阅读时间
		public static final String READTIME = "readTime";
	}

	/**
	 * 书架表
	 */
	public class BookSet {
		// 数据表名
		public static final String TABLE_NAME = "bookSet";

		// 书架id
		public static final String ID = "id";

		// 书架名称
		public static final String TITLE = "title";

		// 书本id收集
		public static final String DOCIDS = "docIds";

	}

	/**
	 * 书签表
	 */
	public class BookMark {
		// 数据表名
		public static final String TABLE_NAME = "bookMark";

		//主键
		public static final String ID = "_id";
		
		// 书本id
		public static final String DOCID = "docId";

		// 章节顺序号
		public static final String SEQNUM = "seqNum";

		// 页数
		public static final String PAGENUM = "pageNum";

		// 书签名称
		public static final String TITLE = "title";

	}

	/**
	 * 笔记表
	 */
	public class BookNote {
		// 数据表名
		public static final String TABLE_NAME = "bookNote";

		//主键
		public static final String ID = "_id";
		
		// 书本id
		public static final String DOCID = "docId";

		// 章节顺序号
		public static final String SEQNUM = "seqNum";

		// 页数
		public static final String PAGENUM = "pageNum";

		// 起始位置
		public static final String STARTPOS = "startPos";
		
		// 结束位置
		public static final String ENDPOS = "endPos";
		
		// 笔记内容
		public static final String CONTENT = "content";
	}
}
