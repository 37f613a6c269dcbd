package calnera.sdk.screen;

import calnera.sdk.core.base.SdkGame;

public class TypedScreen<T extends SdkGame> extends BaseScreen {

    public T typedGame;

    /**
     * typedGame is getGame() cast to T without a check.
     */
    public TypedScreen() {
        super(SdkGame.init(null));
        this.typedGame = (T) getGame();
    }
}
