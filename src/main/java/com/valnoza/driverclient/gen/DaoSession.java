/*
 * Binds the order DAO to one database and one identity scope; the shared config is cloned, so this
 * session's cache stays apart from other sessions.
 */
package com.valnoza.driverclient.gen;

import com.valnoza.driverclient.entity.OrderEntity;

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

    private final DaoConfig orderEntityDaoConfig;

    private final OrderEntityDao orderEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        orderEntityDaoConfig = daoConfigMap.get(OrderEntityDao.class).clone();
        orderEntityDaoConfig.initIdentityScope(type);

        orderEntityDao = new OrderEntityDao(orderEntityDaoConfig, this);

        // Registering by entity class lets the generic session methods find this DAO for
        // OrderEntity objects.
        registerDao(OrderEntity.class, orderEntityDao);
    }

    public void clear() {
        // Empties only the identity cache; rows in the database are untouched, and the next load
        // reads them again.
        orderEntityDaoConfig.clearIdentityScope();
    }

    public OrderEntityDao getOrderEntityDao() {
        return orderEntityDao;
    }
}
