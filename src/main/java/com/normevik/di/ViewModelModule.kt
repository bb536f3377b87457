/*
 * Registers each screen's view model with Koin so activities and fragments can obtain them by
 * type. The module only declares recipes. Nothing is built until a screen asks for a view model;
 * then Koin runs the matching lambda and fills each constructor argument from definitions in other
 * loaded modules. Those modules must be loaded alongside this one, or resolution fails at that
 * moment rather than at startup.
 */
package com.normevik.di

import com.normevik.viewmodels.AccountSettingsViewModel
import com.normevik.viewmodels.DevicesViewModel
import com.normevik.viewmodels.EpgViewModel
import com.normevik.viewmodels.FaqFragmentViewModel
import com.normevik.viewmodels.HelpFragmentViewModel
import com.normevik.viewmodels.HomeFragmentViewModel
import com.normevik.viewmodels.LanguageFragmentViewModel
import com.normevik.viewmodels.LiveFragmentViewModel
import com.normevik.viewmodels.LoginActivityViewModel
import com.normevik.viewmodels.MainActivityViewModel
import com.normevik.viewmodels.ProfileFragmentViewModel
import com.normevik.viewmodels.ProgramHolderViewModel
import com.normevik.viewmodels.RatingsFragmentViewModel
import com.normevik.viewmodels.SearchViewModel
import com.normevik.viewmodels.SettingsFragmentViewModel
import com.normevik.viewmodels.SplashActivityViewModel
import com.normevik.viewmodels.TermsAndConditionsFragmentViewModel
import com.normevik.viewmodels.VideoActivityViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * A viewModel definition hands its instance to the Android ViewModel store, so a screen recreated
 * on rotation gets the same object back instead of running the lambda again.
 */
val viewModelModule = module {
    viewModel {
        MainActivityViewModel(
            get()
        )
    }
    viewModel {
        // Each bare get() infers its type from the constructor parameter in that position.
        // Reordering or retyping those parameters changes what is injected without any edit here.
        HomeFragmentViewModel(
            get(),
            get(),
            get()
        )
    }
    viewModel {
        ProgramHolderViewModel(
            get()
        )
    }
    viewModel {
        LiveFragmentViewModel(
            get(),
            get()
        )
    }
    viewModel {
        SettingsFragmentViewModel(
            get(),
            get()
        )
    }

    viewModel {
        VideoActivityViewModel(
            get(),
            get(),
            get()
        )
    }
    viewModel {
        LanguageFragmentViewModel(
            get()
        )
    }

    viewModel {
        HelpFragmentViewModel(
            get()
        )
    }

    viewModel {
        AccountSettingsViewModel(
            get()
        )
    }

    viewModel {
        ProfileFragmentViewModel(
            get(),
            get()
        )
    }

    viewModel {
        TermsAndConditionsFragmentViewModel(
            get()
        )
    }
    viewModel {
        DevicesViewModel(
            get(),
            get()
        )
    }
    viewModel {
        FaqFragmentViewModel(
            get()
        )
    }
    viewModel {
        RatingsFragmentViewModel(
            get(),
            get(),
            get()
        )
    }
    viewModel {
        SplashActivityViewModel(
            get(),
            get()
        )
    }
    viewModel {
        LoginActivityViewModel(
            get()
        )
    }
    viewModel {
        // If any one of these four arguments has no definition, the whole view model fails to
        // build.
        EpgViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel {
        SearchViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
}
