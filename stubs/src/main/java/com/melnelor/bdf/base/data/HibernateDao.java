// 替身：平台基础框架的 com.melnelor.bdf.base.data.HibernateDao（不在任何仓库中）。
// save 在自己的事务中经 JPA 持久化实体；sqlAsMap 在应用唯一的数据源上执行 SQL，每行一个 Map（列标签到值）。
package com.melnelor.bdf.base.data;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 数据访问（替身）
 *
 */
@Component(value = "baseDao")
public class HibernateDao {

    @PersistenceContext
    private EntityManager entityManager;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Transactional
    public void save(Object entity) {
        entityManager.persist(entity);
    }

    /**
     * 替身只有一个数据源，dataSourceName 不区分
     */
    public List<Map<String, Object>> sqlAsMap(String dataSourceName, String sql) {
        return jdbcTemplate.queryForList(sql);
    }
}
