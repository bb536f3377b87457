package com.normevik.usecases

import com.normevik.domain.cms.ConfigurationItem
import com.normevik.repository.ConfigurationRepository
import kotlinx.coroutines.flow.Flow

/**
 * This use case gets a ConfigurationItem list from the repository
 *
 * @return a flow list of ConfigurationItems
 */
class GetConfigurationUseCase(
    private val configurationRepository: ConfigurationRepository
) : FlowUseCase<List<ConfigurationItem>, Unit>() {
    override suspend fun execute(params: Unit): Flow<List<ConfigurationItem>> {
        // Delegates directly to the repository and applies no filtering or mapping to the
        // configuration.
        return configurationRepository.getConfiguration()
    }
}
