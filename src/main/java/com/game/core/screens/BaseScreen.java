/*
 * Screen base type that ties TypedScreen to GameApp, adding no members.
 */
package com.game.core.screens;

import com.game.core.GameApp;
import calnera.sdk.screen.TypedScreen;

public class BaseScreen extends TypedScreen<GameApp> {
}
