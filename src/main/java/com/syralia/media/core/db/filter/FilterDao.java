/*
 * Declares the Room queries and writes for the Filter table: read every row, the rows for one
 * classId, or the row for a classId and sourceId pair, plus insert-or-replace, delete, update and
 * a full wipe.
 */
package com.syralia.media.core.db.filter;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.syralia.media.core.db.entity.Filter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface FilterDao {

    @Query("SELECT * FROM  Filter ")
    @NotNull
    List<Filter> getAll();

    @Query("SELECT * FROM  Filter where classId= :classId")
    @NotNull
    List<Filter> getByClassId(long classId);

    /**
     * Returns null when no row matches both ids.
     */
    @Query("SELECT * FROM  Filter where classId= :classId and sourceId=:sourceId")
    @Nullable
    Filter getByClassAndSource(long classId, long sourceId);

    /**
     * 保存
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@Nullable Filter entity);

    @Delete
    void delete(@Nullable Filter entity);

    /**
     * Returns how many rows were changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(@NotNull Filter... entity);

    @Query("DELETE FROM Filter")
    void deleteAll();

}
