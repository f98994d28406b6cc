/*
 * Contract for a table cache: clear all rows, and insert or update a batch of T.
 */
package com.jalrodex.tpo.data.database;

import java.util.List;

public interface ICacheDao<T> {

    void delete();

    void insert(List<T> data);

    void update(List<T> data);
}
