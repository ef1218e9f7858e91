package com.syralia.media.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.media.core.AppContextHolder;
import com.syralia.media.core.db.entity.Filter;
import com.syralia.media.core.db.filter.FilterDao;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The downloaded-filter table as the filter sheet uses it, through MediaDatabase.init and the
 * checked-in FilterDaoImpl (Room refuses main-thread queries, so the calls run on a worker).
 */
@RunWith(AndroidJUnit4.class)
public class FilterDatabaseTest {

    @Test
    public void filterRowsAreFoundByClassAndSourceAndReplacedById() throws Exception {
        AppContextHolder.setAppContext(ApplicationProvider.getApplicationContext());
        MediaDatabase.init();
        Future<?> run = Executors.newSingleThreadExecutor().submit(() -> {
            FilterDao dao = MediaDbHolder.getDatabase().filterDao();
            dao.insert(new Filter(0, 7L, 3L, "warm", null, "http://x/warm.png", null, 0));
            dao.insert(new Filter(0, 8L, 3L, "cold", null, null, null, 0));
            dao.insert(new Filter(0, 9L, 4L, "mono", null, null, null, 0));

            Filter warm = dao.getByClassAndSource(3, 7);
            assertNotNull(warm);
            assertTrue(warm.getId() > 0);
            assertEquals(2, dao.getByClassId(3).size());
            assertNull(dao.getByClassAndSource(4, 7));

            warm.setPath("/files/warm.png");
            warm.setState(3);
            assertEquals(1, dao.update(warm));
            Filter saved = dao.getByClassAndSource(3, 7);
            assertEquals("/files/warm.png", saved.getPath());
            assertEquals(3, saved.getState());
            assertEquals(3, dao.getAll().size());

            dao.delete(saved);
            assertNull(dao.getByClassAndSource(3, 7));
            dao.deleteAll();
            assertEquals(0, dao.getAll().size());
            return null;
        });
        run.get();
    }
}
