package com.dorvitor.talmeria.common;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvitor.talmeria.common.news.model.ATDBNews;
import com.dorvitor.talmeria.common.product.model.ATDBProduct;
import com.dorvitor.talmeria.common.product.model.ATDBProductCategory;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.store.model.ATDBService;
import com.dorvitor.talmeria.common.store.model.ATDBStore;
import com.dorvitor.talmeria.common.util.DatabaseHelper;
import com.dorvitor.tools.lib.ContextFactory;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Each test starts as a new process would: Robolectric keeps static fields between tests while the
 * preferences and files are new, so the singletons holding the last test's database and session
 * are dropped here. The libraries need only a plain Application with ContextFactory set.
 */
@Config(application = Application.class)
public abstract class LibraryTestCase {

    @Before
    public void freshLibraryState() throws Exception {
        ContextFactory.setContext(RuntimeEnvironment.getApplication(), false);
        SQLiteOpenHelper helper = (SQLiteOpenHelper) staticField(DatabaseHelper.class, "openHelper").get(null);
        if (helper != null) {
            helper.close();
        }
        staticField(DatabaseHelper.class, "openHelper").set(null, null);
        for (Class<?> owner : new Class<?>[]{ATDBNews.class, ATDBProduct.class, ATDBProductCategory.class,
                ATDBService.class, ATDBStore.class, ATSessionHolder.class}) {
            dropInstance(owner);
        }
    }

    /**
     * Same as a process restart for one singleton (a table or the session holder): the next call
     * builds it again from the stored data.
     */
    protected static void dropInstance(Class<?> owner) throws Exception {
        staticField(owner, "instance").set(null, null);
    }

    protected static Field staticField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
