/*
 * Generic cache access contract: batch insert or update a list of records, or delete records.
 */
package com.jalrodex.tpo.reader.cache;

import java.util.List;

public interface ICacheDao<T> {

	// 插入操作
	public void insert(List<T> list);

	// 更新操作
	public void update(List<T> list);

	// 删除操作
	public void delete();
}
