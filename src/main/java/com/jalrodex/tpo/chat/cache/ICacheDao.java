/*
 * Write contract shared by the cache DAOs: insert and update a list, plus the delete that
 * deleteCache calls.
 */
package com.jalrodex.tpo.chat.cache;

import java.util.List;

public interface ICacheDao<T> {
   void insert(List<T> list);
   void update(List<T> list);
   void delete();
}
