/**
 * Holds the game's sprites in static fields, so every caller and instance shares one set, and
 * loads or frees them in groups. Each loader creates a fresh Sprite and passes it to
 * Renderer.loadSprite with a path built as /img/I_Name[index].pngnx, or with GameState.language
 * appended for per-language art. loadGroup loads one fixed group for each index from 0 to 6. The
 * paired set...Loaded methods load on true and release on false, then set their fields back to
 * null so later null checks decide whether loading is needed. Board tiles, shadows, chaos pieces
 * and level-up art are loaded together by loadBoardImages and freed together when unloadTiles
 * reaches the last tile.
 */
public final class GameImages {

    /**
     * Eight shadow sprites, allocated by loadBoardImages and set back to null by unloadTiles when
     * its range ends at 161.
     */
    public static Sprite[] shadowImages;
    /**
     * Arrays created here with a fixed length keep it for the program's life; loadGroup only fills
     * their slots.
     */
    public static Sprite[] timeBarImages             = new Sprite[14];
    public static Sprite[] shineImages               = new Sprite[3];
    public static Sprite[] dangerImages              = new Sprite[5];
    public static Sprite[] scoreNumImages            = new Sprite[11];
    public static Sprite  historyImage;
    /**
     * Ten sprites from the I_History2 files; the array exists only between setHistoryLoaded(true)
     * and setHistoryLoaded(false).
     */
    public static Sprite[] historyImages;
    public static Sprite  iceImage;
    public static Sprite witchImage;
    public static Sprite  panicImage;
    /**
     * Ten ready-text sprites; null means not loaded, which is what setReadyTextLoaded(true) checks
     * before loading.
     */
    public static Sprite[] readyTextImages;
    public static Sprite  startImage;
    public static Sprite  clearLabelImage;
    public static Sprite  clearBadgeImage;
    public static Sprite[] starImages = new Sprite[5];
    /**
     * Four game-over sprites, created on demand by setGameOverLoaded and nulled again on unload.
     */
    public static Sprite[] gameOverImages;
    public static Sprite[] snowImages = new Sprite[2];
    /**
     * Indexed by tile number; loadBoardImages fills only indices 140 to 160, and a non-null index
     * 140 tells it the board set is already loaded.
     */
    public static Sprite[] tileImages = new Sprite[161];
    /**
     * loadGroup fills only slot 1.
     */
    public static Sprite[] missionImages = new Sprite[2];
    public static Sprite arrowImage;
    public static Sprite comboImage;
    /**
     * Four level-up sprites chosen by GameState.language, handled only through setLevelUpLoaded,
     * which loadBoardImages and unloadTiles call.
     */
    public static Sprite[] levelUpImages;
    public static Sprite congratulationImage;
    public static Sprite  hurryUpImage;
    public static Sprite[] num2Images = new Sprite[10];
    public static Sprite clearText2Image;
    public static Sprite stage3Image;
    public static Sprite  undoImage;
    /**
     * Ten chaos sprites with the same lifetime as shadowImages.
     */
    public static Sprite[] chaosImages;
    public static Sprite logImage;

    /**
     * The canvas argument is not kept; all state lives in static fields.
     */
    public GameImages(GameCanvas canvas) {
    }

    // Loads one group of images, selected by step index
    public static void loadGroup(int group) {
        // Any group outside 0 to 6 falls to default and loads nothing; indexed paths come out like
        // /img/I_TimeBar[3].pngnx for i = 3.
        switch (group) {

        case 0:  // Time bar (14) and shine (3)
            for (int i = 0; i < 14; i++) {
                timeBarImages[i] = new Sprite();
                Renderer.loadSprite(timeBarImages[i],
                    new StringBuffer("/img/I_TimeBar[").append(i).append("].pngnx").toString());
            }
            for (int i = 0; i < 3; i++) {
                shineImages[i] = new Sprite();
                Renderer.loadSprite(shineImages[i],
                    new StringBuffer("/img/I_Shine[").append(i).append("].pngnx").toString());
            }
            return;

        case 1:  // Danger (5) and score digits (11)
            for (int i = 0; i < 5; i++) {
                dangerImages[i] = new Sprite();
                Renderer.loadSprite(dangerImages[i],
                    new StringBuffer("/img/I_Danger[").append(i).append("].pngnx").toString());
            }
            for (int i = 0; i < 11; i++) {
                scoreNumImages[i] = new Sprite();
                Renderer.loadSprite(scoreNumImages[i],
                    new StringBuffer("/img/I_SNum1[").append(i).append("].pngnx").toString());
            }
            return;

        case 2: // Clear badge, stars (5) and snow (2)
            clearBadgeImage = new Sprite();
            Renderer.loadSprite(clearBadgeImage, "/img/I_Clear[2].pngnx");
            for (int i = 0; i < 5; i++) {
                starImages[i] = new Sprite();
                Renderer.loadSprite(starImages[i],
                    new StringBuffer("/img/I_Star[").append(i).append("].pngnx").toString());
            }
            for (int i = 0; i < 2; i++) {
                snowImages[i] = new Sprite();
                Renderer.loadSprite(snowImages[i],
                    new StringBuffer("/img/I_Snow[").append(i).append("].pngnx").toString());
            }
            return;

        case 3: // Mission (skip 0)
            for (int i = 1; i < 2; i++) {
                missionImages[1] = new Sprite();
                Renderer.loadSprite(missionImages[1],
                    new StringBuffer("/img/I_Mission[").append(1).append("].pngnx").toString());
            }
            return;

        case 4: // Num2 (10) and ClearText2
            for (int i = 0; i < 10; i++) {
                num2Images[i] = new Sprite();
                Renderer.loadSprite(num2Images[i],
                    new StringBuffer("/img/I_Num2[").append(i).append("].pngnx").toString());
            }
            clearText2Image = new Sprite();
            Renderer.loadSprite(clearText2Image, "/img/I_ClearText2.pngnx");
            return;

        case 5: // Arrow and combo
            arrowImage = new Sprite();
            comboImage = new Sprite();
            Renderer.loadSprite(arrowImage, "/img/I_Arrow.pngnx");
            Renderer.loadSprite(comboImage, "/img/I_Combo.pngnx");
            return;

        case 6: // HurryUp + Stage3 + Undo + Witch
            hurryUpImage = new Sprite();
            stage3Image = new Sprite();
            Renderer.loadSprite(hurryUpImage, "/img/I_HurryUp.pngnx");
            Renderer.loadSprite(stage3Image, "/img/I_Stage3.pngnx");
            undoImage = new Sprite();
            Renderer.loadSprite(undoImage, "/img/I_Undo.pngnx");
            witchImage = new Sprite();
            Renderer.loadSprite(witchImage, "/img/I_witch.pngnx");
            break;

        default:
            break;
        }
    }

    // Load board tile, shadow and chaos images
    public final void loadBoardImages() {
        // Index 140 is the first tile loaded below, so a non-null slot means the board set is
        // already present and nothing is reloaded; unloadTiles(140, 161) clears it and lets this
        // run again.
        if (tileImages[140] != null) return;

        for (int i = 140; i < 161; i++) {
            tileImages[i] = new Sprite();
            Renderer.loadSprite(tileImages[i],
                new StringBuffer("/img/I_Tile[").append(i).append("].pngnx").toString());
        }

        // Shadows
        shadowImages = new Sprite[8];
        for (int s = 0; s < 8; s++) {
            shadowImages[s] = new Sprite();
            Renderer.loadSprite(shadowImages[s],
                new StringBuffer("/img/I_Shadow[").append(s).append("].pngnx").toString());
        }

        // Chaos pieces
        chaosImages = new Sprite[10];
        for (int s = 0; s < 10; s++) {
            chaosImages[s] = new Sprite();
            Renderer.loadSprite(chaosImages[s],
                new StringBuffer("/img/I_Chaos[").append(s).append("].pngnx").toString());
        }

        // Level-up art is loaded with the board set, using the current GameState.language, and
        // freed with it in unloadTiles.
        setLevelUpLoaded(true);
    }

    // Unload tiles in [from, to); unloading up to the last tile also frees shadows, chaos and level-up images
    public final void unloadTiles(int from, int to) {
        // Half-open range [from, to); null slots are skipped, so overlapping or repeated ranges
        // never release a sprite twice.
        for (int i = from; i < to; i++) {
            if (tileImages[i] != null) {
                tileImages[i].releaseImage();
                tileImages[i] = null;
            }
        }

        // Only a range ending exactly at 161, the array's length, also drops shadows, chaos pieces
        // and level-up art; unloadTiles(140, 150) leaves them loaded.
        if (to == 161) {
            for (int s = 0; s < 8; s++) {
                shadowImages[s].releaseImage();
            }
            shadowImages = null;

            for (int s = 0; s < 10; s++) {
                chaosImages[s].releaseImage();
            }
            chaosImages = null;

            setLevelUpLoaded(false);
            // Asks the VM to collect the released sprites now, as the other bulk unloads here also
            // do.
            System.gc();
            return;
        }
    }

    // History images (true: load, false: unload)
    public final void setHistoryLoaded(boolean flag) {
        if (flag) {
            // historyImage doubles as the loaded flag, so a second true call does nothing.
            if (historyImage != null) return;
            historyImage = new Sprite();
            Renderer.loadSprite(historyImage, "/img/I_History.pngnx");
            historyImages = new Sprite[10];
            for (int i = 0; i < 10; i++) {
                historyImages[i] = new Sprite();
                Renderer.loadSprite(historyImages[i],
                    new StringBuffer("/img/I_History2[").append(i).append("].pngnx").toString());
            }
            return;
        }
        // The background goes through unloadHistoryImage, which is public and null-checked so it
        // can also be freed on its own; the ten numbered sprites are then released and the array
        // dropped.
        unloadHistoryImage();
        for (int i = 0; i < 10; i++) {
            historyImages[i].releaseImage();
        }
        historyImages = null;
        System.gc();
    }

    // Unload the history background image
    public static void unloadHistoryImage() {
        if (historyImage == null) return;
        historyImage.releaseImage();
        historyImage = null;
    }

    // Ice, panic and start images plus ready text (true: load, false: unload)
    public final void setIceLoaded(boolean flag) {
        if (flag) {
            // Even when the ice set is present, the ready text is still loaded, since
            // setReadyTextLoaded(false) can free it separately; that call does nothing if the text
            // is already there.
            if (iceImage != null) { setReadyTextLoaded(true); return; }
            iceImage = new Sprite();
            Renderer.loadSprite(iceImage, "/img/I_Ice.pngnx");

            panicImage = new Sprite();
            Renderer.loadSprite(panicImage, "/img/I_Panic.pngnx");

            startImage = new Sprite();
            Renderer.loadSprite(startImage, "/img/I_Start.pngnx");

            setReadyTextLoaded(true);
            return;
        }
        iceImage.releaseImage();
        panicImage.releaseImage();
        startImage.releaseImage();
        iceImage = null;
        panicImage = null;
        startImage = null;
        // Unloading the ice set always frees the ready text too.
        setReadyTextLoaded(false);
    }

    // Ready text images (true: load, false: unload)
    public static void setReadyTextLoaded(boolean flag) {
        if (!flag) {
            for (int i = 0; i < 10; i++) {
                readyTextImages[i].releaseImage();
            }
            readyTextImages = null;
            return;
        }
        // A null array means not loaded, so repeated true calls load the ten sprites only once.
        if (readyTextImages == null) {
            readyTextImages = new Sprite[10];
            for (int i = 0; i < 10; i++) {
                readyTextImages[i] = new Sprite();
                Renderer.loadSprite(readyTextImages[i],
                    new StringBuffer("/img/I_ReadyText[").append(i).append("].pngnx").toString());
            }
            return;
        }
    }

    // Clear label (true: load, false: unload)
    public static void setClearLabelLoaded(boolean flag) {
        if (flag) {
            // The language number follows the name directly, so language 1 gives
            // /img/I_Clear1.pngnx.
            clearLabelImage = new Sprite();
            Renderer.loadSprite(clearLabelImage,
                new StringBuffer("/img/I_Clear").append(GameState.language).append(".pngnx").toString());
            return;
        }

        // Lets a false call do nothing when no label was loaded.
        if (clearLabelImage == null) return;
        clearLabelImage.releaseImage();
        clearLabelImage = null;
        System.gc();
    }

    // Game over (true: load, false: unload)
    public static void setGameOverLoaded(boolean flag) {
        if (flag) {
            if (gameOverImages != null) return;
            gameOverImages = new Sprite[4];
            for (int i = 0; i < 4; i++) {
                gameOverImages[i] = new Sprite();
                Renderer.loadSprite(gameOverImages[i],
                    new StringBuffer("/img/I_GameOver[").append(i).append("].pngnx").toString());
            }
            return;
        }

        for (int i = 0; i < 4; i++) {
            gameOverImages[i].releaseImage();
        }
        gameOverImages = null;
    }

    // Log (true: load, false: unload)
    public static void setLogLoaded(boolean flag) {
        if (flag) {
            if (logImage != null) return;
            logImage = new Sprite();
            Renderer.loadSprite(logImage, "/img/I_Log.pngnx");
            return;
        }

        if (logImage == null) return;
        logImage.releaseImage();
        logImage = null;
    }

    // Congratulation (true: load, false: unload)
    public static void setCongratulationLoaded(boolean flag) {
        if (flag) {
            if (congratulationImage != null) return;
            // Per-language file built like the clear label: language 2 gives
            // /img/I_Congratulation2.pngnx.
            congratulationImage = new Sprite();
            Renderer.loadSprite(congratulationImage,
                new StringBuffer("/img/I_Congratulation").append(GameState.language).append(".pngnx").toString());
            return;
        }

        if (congratulationImage == null) return;
        congratulationImage.releaseImage();
        congratulationImage = null;
    }

    // Level up popup (true: reload, false: unload)
    private static void setLevelUpLoaded(boolean flag) {
        if (flag) {
            // A reload first releases any current set, so calling true again after
            // GameState.language changes replaces the old language's sprites instead of keeping
            // them.
            if (levelUpImages != null) {
                for (int i = 0; i < 4; i++) {
                    levelUpImages[i].releaseImage();
                }
                levelUpImages = null;
            }
            levelUpImages = new Sprite[4];
            for (int i = 0; i < 4; i++) {
                levelUpImages[i] = new Sprite();
                // Each language owns four consecutive files at index i + language * 4, so language
                // 1 loads I_LevelUp[4] to I_LevelUp[7].
                Renderer.loadSprite(levelUpImages[i],
                    new StringBuffer("/img/I_LevelUp[").append(i + GameState.language * 4).append("].pngnx").toString());
            }
            return;
        }

        if (levelUpImages == null) return;
        for (int i = 0; i < 4; i++) {
            levelUpImages[i].releaseImage();
        }
        levelUpImages = null;
    }
}
