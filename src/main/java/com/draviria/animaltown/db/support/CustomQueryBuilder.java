/*
 * Wraps an ORMLite QueryBuilder so that query results pass through AssetHelper verification and
 * non-SQL failures are met by resetting the connection and retrying. The fluent methods forward to
 * the wrapped builder and return this wrapper for chaining, while where() and getQueryBuilder()
 * hand back ORMLite objects directly.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class CustomQueryBuilder<T, ID> {
    private QueryBuilder<T, ID> queryBuilder;
    /**
     * Counts retries of the current call. Both query methods share it, and it is set back to 0
     * before a result is returned.
     */
    private int retryCount = 0;
    public CustomQueryBuilder(QueryBuilder<T, ID> queryBuilder){
        this.queryBuilder = queryBuilder;
    }

    public List<T> query() {
        List<T> objectList = null;
        try {
            objectList = queryBuilder.query();
            AssetHelper.verifyList(objectList);
        } catch (SQLException e) {
        }catch (Exception e){
            AssetHelper.resetConnection();
            // An SQLException returns null with no retry. Any other failure, including one thrown
            // by verification, resets the connection and retries up to twice, three attempts in
            // all. After that it returns whatever the last attempt assigned.
            if (retryCount < 2) {
                retryCount++;
                return query();
            }
        }
        retryCount = 0;
        return objectList;
    }

    public T queryForFirst() {
        T object = null;
        try{
            object = queryBuilder.queryForFirst();
            AssetHelper.verify(object);
        } catch (SQLException e) {
        }catch (Exception e){
            AssetHelper.resetConnection();
            if (retryCount < 2) {
                retryCount++;
                return queryForFirst();
            }
        }
        retryCount = 0;
        return object;
    }

    public Where<T,ID> where(){
        return queryBuilder.where();
    }

    public CustomQueryBuilder<T, ID> orderBy(String columnName, boolean ascending) {
        queryBuilder.orderBy(columnName, ascending);
        return this;
    }

    public CustomQueryBuilder<T, ID> selectColumns(String... columns){
        queryBuilder.selectColumns(columns);
        return this;
    }

    public CustomQueryBuilder<T, ID> limit(Long limit) {
        queryBuilder.limit(limit);
        return this;
    }

    public QueryBuilder<T, ID> getQueryBuilder() {
        return queryBuilder;
    }
}
