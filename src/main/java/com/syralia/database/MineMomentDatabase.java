/*
 * Manages the MINE_MOMENT table through a greenDAO DAO for key deletes and batch inserts. Raw SQL
 * on the DatabaseManager session handles the full clear, deletes by momentId, paged reads and
 * visibility updates. None of the write methods notify observers, so callers whose listeners watch
 * the moment-line content URI must call notifyMomentLineChanged after changing rows.
 */
package com.syralia.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.syralia.database.bean.MineMoment;
import com.syralia.database.dao.MineMomentDao;
import com.syralia.database.loader.DatabaseProviders;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class MineMomentDatabase {
    private MineMomentDao dao;

    public MineMomentDatabase(MineMomentDao dao) {
        this.dao = dao;
    }

    public void clearMoments() {
        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();
        // Deletes every row in the table, with no filter and no change notification.
        db.execSQL("delete from MINE_MOMENT");
    }


    public void deleteById(long id) {
        dao.deleteByKey(id);
    }

    /**
     * Deletes every row whose momentId equals the argument, which is more than one row if
     * momentIds repeat. The value is bound as a parameter, not spliced into the SQL.
     */
    public void deleteByMomentId(String momentId){
        String sql="delete from MINE_MOMENT where "+ com.syralia.database.dao.MineMomentDao.Properties.momentId.columnName + " = ?";

        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();

        db.execSQL(sql,new String[]{momentId});
    }

    public void insertMoments(List<MineMoment> moments) {
        // Inserts the whole batch in one transaction.
        dao.insertInTx(moments);
    }

    public void notifyMomentLineChanged(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // A null observer argument means no registered observer is left out of the notification.
        resolver.notifyChange(DatabaseProviders.MomentLineProvider.CONTENT_URI, null);
    }

    /**
     * Returns rows newest first by created, skipping offset rows and taking up to limit of them.
     * For example, offset 0 and limit 20 gives the 20 latest rows. Only the columns read below are
     * copied into each MineMoment.
     */
    public List<MineMoment> loadMoments(int offset, int limit) {

        String sql="select * from MINE_MOMENT order by " + com.syralia.database.dao.MineMomentDao.Properties.created.columnName + " desc limit ?, ?";

        List<MineMoment> list = new LinkedList<>();

        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();

        Cursor cursor = db.rawQuery(sql, new String[] {
                String.valueOf(offset), String.valueOf(limit)
        });
        while (cursor.moveToNext()) {
            MineMoment moment = new MineMoment();
            moment.setContent(cursor.getString(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.content.columnName)));
            moment.setMomentId(cursor.getString(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.momentId.columnName)));
            moment.setVisibility(cursor.getInt(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.visibility.columnName)));
            moment.setType(cursor.getInt(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.type.columnName)));
            moment.setMood(cursor.getInt(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.mood.columnName)));
            moment.setLocation(cursor.getString(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.location.columnName)));
            moment.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.status.columnName)));
            moment.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.created.columnName)));
            moment.setImageCount(cursor.getInt(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.imageCount.columnName)));
            moment.setExtra(cursor.getString(cursor.getColumnIndexOrThrow(MineMomentDao.Properties.extra.columnName)));
            list.add(moment);
        }
        cursor.close();

        return list;
    }

    public void updateVisibility(String momentId, boolean visiable) {

        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();

        String sql = "update MINE_MOMENT"
                + " set " + com.syralia.database.dao.MineMomentDao.Properties.visibility.columnName + " = ? where "
                + com.syralia.database.dao.MineMomentDao.Properties.momentId.columnName + " = ?";

        // A visiable value of true is stored as 2 and false as 1, and every row with the given
        // momentId receives the new value.
        db.execSQL(sql, new String[] { (visiable ? 2 : 1) + "", momentId });
    }
}
