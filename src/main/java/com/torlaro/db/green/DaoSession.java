/*
 * Gives one database session its own DAO for each of the three tables. For each table, the
 * constructor clones the shared DaoConfig from the master's map and sets up an identity scope of
 * the requested type on the clone. It then builds the DAO on that config and registers it under
 * its entity class, so entities handled through this session find their DAO.
 */
package com.torlaro.db.green;

import com.torlaro.db.dbbean.BookChapListDataBean;
import com.torlaro.db.dbbean.BookHostoryBean;
import com.torlaro.db.dbbean.BookShelfBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookChapListDataBeanDaoConfig;
    private final DaoConfig bookHostoryBeanDaoConfig;
    private final DaoConfig bookShelfBeanDaoConfig;

    private final BookChapListDataBeanDao bookChapListDataBeanDao;
    private final BookHostoryBeanDao bookHostoryBeanDao;
    private final BookShelfBeanDao bookShelfBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope and cached entities separate from those of
        // other sessions built from the same master.
        bookChapListDataBeanDaoConfig = daoConfigMap.get(BookChapListDataBeanDao.class).clone();
        bookChapListDataBeanDaoConfig.initIdentityScope(type);

        bookHostoryBeanDaoConfig = daoConfigMap.get(BookHostoryBeanDao.class).clone();
        bookHostoryBeanDaoConfig.initIdentityScope(type);

        bookShelfBeanDaoConfig = daoConfigMap.get(BookShelfBeanDao.class).clone();
        bookShelfBeanDaoConfig.initIdentityScope(type);

        // Each DAO is built on its cloned config after the identity scope is set up, and gets this
        // session as its owner.
        bookChapListDataBeanDao = new BookChapListDataBeanDao(bookChapListDataBeanDaoConfig, this);
        bookHostoryBeanDao = new BookHostoryBeanDao(bookHostoryBeanDaoConfig, this);
        bookShelfBeanDao = new BookShelfBeanDao(bookShelfBeanDaoConfig, this);

        registerDao(BookChapListDataBean.class, bookChapListDataBeanDao);
        registerDao(BookHostoryBean.class, bookHostoryBeanDao);
        registerDao(BookShelfBean.class, bookShelfBeanDao);
    }

    public BookChapListDataBeanDao getBookChapListDataBeanDao() {
        return bookChapListDataBeanDao;
    }

    public BookHostoryBeanDao getBookHostoryBeanDao() {
        return bookHostoryBeanDao;
    }

    public BookShelfBeanDao getBookShelfBeanDao() {
        return bookShelfBeanDao;
    }

}
