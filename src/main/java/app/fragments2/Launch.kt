package app.fragments2

import android.app.Activity
import android.content.Intent
import com.belnono.features.shared.ui.resources.Animations

/** Starts [intent] from [activity], opening and closing with [transition]. */
fun launch(activity: Activity, intent: Intent, transition: Animations.TransitionType) =
    ActivityNavigator.startActivity(activity, intent, transition)

/** Starts [intent] from [activity], opening with [enter] and closing with [exit]. */
fun launchWithTransitions(activity: Activity, intent: Intent, enter: Animations.TransitionType, exit: Animations.TransitionType) =
    ActivityNavigator.startActivity(activity, intent, enter, exit)
