/*
 * Keeps configuration items in a local table, reads them back as a flow of domain lists and
 * replaces the whole table on update.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.ConfigurationDao
import com.normevik.database.model.toDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.cms.ConfigurationItem
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class ConfigurationLocalDataSource(private val configurationDao: ConfigurationDao) {

    fun getConfigurations(): Flow<List<ConfigurationItem>> = configurationDao.getConfigurationDao().flowFlatMap {
        it.map { configurationItem -> configurationItem.toDomain() }
    }

    fun updateConfigurations(configs: List<ConfigurationItem>) {
        // Clearing first makes the stored set match configs exactly; an empty list leaves the
        // table empty.
        configurationDao.nukeTable()
        configs.forEach {
            configurationDao.insert(it.toDBModel())
        }
    }
}
