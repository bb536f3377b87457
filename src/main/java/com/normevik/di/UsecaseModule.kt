/*
 * Registers the app's use cases with Koin so callers can get them by type. Every definition is a
 * factory, so each request builds a new instance and none is shared. Constructor arguments are
 * resolved from the container with get(), so the types they need must be declared in another
 * loaded module. The last two definitions take an Android Context from the caller at injection
 * time.
 */
package com.normevik.di

import android.content.Context
import com.normevik.usecases.DeleteDevicesUseCase
import com.normevik.usecases.DoLoginUseCase
import com.normevik.usecases.DoLoginWithoutProfileUseCase
import com.normevik.usecases.DoLogoutUseCase
import com.normevik.usecases.GetAccountConfigUseCase
import com.normevik.usecases.GetCarouselElementsUseCase
import com.normevik.usecases.GetCategoriesUseCase
import com.normevik.usecases.GetChannelScheduleUseCase
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetConfigurationUseCase
import com.normevik.usecases.GetDaysUseCase
import com.normevik.usecases.GetDevicesUseCase
import com.normevik.usecases.GetFaqUseCase
import com.normevik.usecases.GetHelpOptionsUseCase
import com.normevik.usecases.GetHouseholdUseCase
import com.normevik.usecases.GetHoursUseCase
import com.normevik.usecases.GetLanguagesUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import com.normevik.usecases.GetMenuSectionsUseCase
import com.normevik.usecases.GetParentalRatingUseCase
import com.normevik.usecases.GetProfileUseCase
import com.normevik.usecases.GetSearchChannelUseCase
import com.normevik.usecases.GetSearchResultsUseCase
import com.normevik.usecases.GetSelectedParentalRatingUseCase
import com.normevik.usecases.GetSettingsUseCase
import com.normevik.usecases.GetTermsAndConditionsUseCase
import com.normevik.usecases.SetParentalRatingUseCase

import org.koin.dsl.module

/**
 * A get() with no matching definition fails only when that use case is first resolved, not when
 * the module is loaded.
 */
val useCaseModule = module {

    // Each get() infers the type it asks for from the matching constructor parameter.
    factory {
        GetChannelUseCase(get())
    }

    factory {
        GetMenuSectionsUseCase(get())
    }

    factory {
        GetCarouselElementsUseCase(get())
    }

    factory {
        GetCategoriesUseCase(get())
    }

    factory {
        GetChannelScheduleUseCase(get())
    }

    // The two get() calls resolve two separate constructor parameters, each by its own type.
    factory {
        GetSettingsUseCase(get(), get())
    }

    factory {
        GetLanguagesUseCase(get())
    }

    factory {
        GetHelpOptionsUseCase(get())
    }

    factory {
        GetAccountConfigUseCase(get())
    }

    // All three dependencies resolved here must be registered in the container.
    factory {
        DoLogoutUseCase(get(), get(), get())
    }

    factory {
        GetProfileUseCase(get())
    }

    factory {
        GetTermsAndConditionsUseCase(get())
    }

    factory {
        GetDevicesUseCase(get())
    }

    factory {
        DeleteDevicesUseCase(get())
    }

    factory {
        GetFaqUseCase(get())
    }

    factory {
        GetParentalRatingUseCase(get())
    }

    factory {
        GetSelectedParentalRatingUseCase(get())
    }

    factory {
        SetParentalRatingUseCase(get())
    }

    // Built with no arguments, so nothing is taken from the container.
    factory {
        GetDaysUseCase()
    }

    factory {
        GetHoursUseCase()
    }

    factory {
        GetSearchResultsUseCase(get())
    }

    factory {
        GetSearchChannelUseCase(get())
    }

    factory {
        GetConfigurationUseCase(get())
    }

    factory {
        DoLoginUseCase(get(), get(), get())
    }

    factory {
        GetLiveInfoUseCase(get())
    }

    // The caller must supply the Context, for example with parametersOf(context), or resolution
    // fails.
    factory { (context: Context) -> DoLoginWithoutProfileUseCase(context) }

    // As above, the Context comes from the caller and not from the container.
    factory { (context: Context) -> GetHouseholdUseCase(context) }
}
