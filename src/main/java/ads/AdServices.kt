package ads

/*
 * Process-wide ad services that Modules.kt declares as Koin singles; nothing asks for them yet,
 * so they hold no state and no members.
 */

class AdManager

class AdTracker

class AdConfigLoader

class AdEventLogger
