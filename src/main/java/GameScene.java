/*
 * Runs the play screen of a board game and the screens around it: the mission and ready intro, the
 * per-frame play loop, the results tally, game over, the chapter story screens, two endings and
 * the pause menu. Each public handler is a small state machine on GameState.screenStep, where an
 * entry step does one-time setup and later steps draw a frame and read GameState.pressedKey, which
 * every handler zeroes before returning so a press acts once. Static scenery is painted between
 * Renderer.selectTarget(true) and Renderer.useScreen(), and frames begin with
 * Renderer.drawBuffer() before moving sprites are drawn on top. A handler leaves by setting
 * GameState.screen and resetting screenStep, usually to 1, so the next handler starts with its
 * setup. Nearly all state, including loop counters such as GameState.index, row, col and subIndex,
 * is shared static data in GameState and GameCanvas, so helpers overwrite values their callers may
 * have set.
 */
import javax.microedition.lcdui.Canvas;

public final class GameScene {

    /**
     * Owning canvas: its selection field is the menu cursor that several handlers reset to 0 when
     * they change screens, and drawBorder borrows its layout images.
     */
    public GameCanvas game;
    /**
     * Assigned by the constructor, so the board of the most recently constructed scene is the one
     * the play loop drives.
     */
    public static GameBoard board;
    /**
     * True once the stage-0 story page has painted its black, bordered buffer; the stage-1 intro
     * then skips repainting its own background and keeps that buffer. Cleared when the stage-1
     * intro is left for play or for screen 3.
     */
    public boolean started = false;

    /**
     * Mode last passed to playSound while sound was on: 0 after a stop, 1 for a one-shot clip, 2
     * for a looping clip. The play loop only starts music when this is 0.
     */
    public static int soundMode;

    /**
     * Builds the board helper with this scene as its owner; nothing is drawn until a handler runs.
     */
    public GameScene(GameCanvas game) {
        this.game = game;
        board = new GameBoard(this);
    }

    /**
     * Draws the top-right HUD counter: the score in modes 6 and 7, or a text label and the
     * remaining moves in mode 9; other modes draw nothing.
     */
    private void drawBadge() {
        if ((GameState.gameMode == 6) || (GameState.gameMode == 7)) {
            // drawNumber adds layoutX and layoutY itself, so subtracting them here pins the
            // right-aligned score to screen coordinates: with viewWidth 176 and digit width 8 the
            // ones digit is drawn at x 165, eight pixels left of 173, on row 1.
            drawNumber(GameImages.num2Images, GameState.viewWidth - 3 - GameState.layoutX, 1 - GameState.layoutY, GameState.score, 8, 2);
        } else if (GameState.gameMode == 9) {
            FontRenderer.setFontSet(1);
            FontRenderer.loadText(121, 25, 14, 1, GameState.texts);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.viewWidth - 19, 0, 10, 2);
            // The moves count is right-aligned one pixel further right than the score in the other
            // modes, after the label drawn with font set 1.
            drawNumber(GameImages.num2Images, GameState.viewWidth - 4 - GameState.layoutX, 1 - GameState.layoutY, GameState.movesLeft, 8, 2);
        }
    }

    /**
     * Advances the ten clear-flash slots by one step; it only changes their state and draws
     * nothing. A slot started in state 1 with timer 0 spends five calls there (timer 0 to 3 count
     * up, the call that finds 4 switches), then one call each in states 2 and 3 before it is idle
     * again.
     */
    private static void updateFlashes() {
        for (GameState.index = 0; GameState.index < 10; GameState.index++) {
            switch (GameCanvas.clearFlashes[GameState.index].state) {
                case 0:
                    break;
                case 1:
                    if (GameCanvas.clearFlashes[GameState.index].timer == 4) {
                        GameCanvas.clearFlashes[GameState.index].state = 2;
                        GameCanvas.clearFlashes[GameState.index].timer = 0;
                    } else {
                        GameCanvas.clearFlashes[GameState.index].timer++;
                    }
                    break;
                case 2:
                    GameCanvas.clearFlashes[GameState.index].state = 3;
                    break;
                case 3:
                    // State 3 clears the slot completely; the chapter screen only starts a flash
                    // in a slot whose state is 0.
                    GameCanvas.clearFlashes[GameState.index].state = 0;
                    GameCanvas.clearFlashes[GameState.index].timer = 0;
                    GameCanvas.clearFlashes[GameState.index].x = 0;
                    GameCanvas.clearFlashes[GameState.index].y = 0;
                    break;
            }
        }
    }

    /**
     * Steps and draws up to ten rising score popups, and banks each popup's value into the score
     * only when its animation ends, which is also the moment stage completion is checked. It uses
     * GameState.subIndex, otherCol and otherRow as scratch and leaves them changed.
     */
    private static void updateFloatingScores() {
        for (GameState.index = 0; GameState.index < 10; GameState.index++) {
            // The previous position is recorded for every slot, idle ones included, before the
            // state is handled.
            GameCanvas.floatingScores[GameState.index].prevX = GameCanvas.floatingScores[GameState.index].x;
            GameCanvas.floatingScores[GameState.index].prevY = GameCanvas.floatingScores[GameState.index].y;
            switch (GameCanvas.floatingScores[GameState.index].state) {
                case 0:
                    break;
                case 1:
                    // State 1 is a countdown: timer decreases each call and the popup turns
                    // visible on the call that finds it at 1. Example: timer 3 waits three calls,
                    // the third switching to state 2 and leaving timer at 0.
                    if (GameCanvas.floatingScores[GameState.index].timer == 1) {
                        GameCanvas.floatingScores[GameState.index].state = 2;
                    }
                    GameCanvas.floatingScores[GameState.index].timer--;
                    break;
                case 2:
                    // Glyph 10 of the score digits is drawn one pixel below the number, whose
                    // digits start 12 pixels to its right; phase lifts the whole popup 4 pixels
                    // per call.
                    Renderer.drawSpriteAt(GameCanvas.floatingScores[GameState.index].x, GameCanvas.floatingScores[GameState.index].y - (GameCanvas.floatingScores[GameState.index].phase * 4) + 1, GameImages.scoreNumImages[10]);
                    // The divisor starts at 100000, so six digit places are examined, and otherCol
                    // acts as a first-digit-printed flag so leading zeros are skipped. Example:
                    // value 250 prints 2, 5 and 0 at x + 12, x + 24 and x + 36. A value of 0
                    // prints no digits, only the glyph.
                    GameState.subIndex = 100000;
                    GameState.otherCol = 0;
                    int i = 1;
                    for (GameState.otherRow = 0; GameState.otherRow < 6; GameState.otherRow++) {
                        if ((GameState.otherCol != 0) || ((GameCanvas.floatingScores[GameState.index].value / GameState.subIndex) != 0)) {
                            GameState.otherCol = 1;
                            Renderer.drawSpriteAt(GameCanvas.floatingScores[GameState.index].x + (12 * i), GameCanvas.floatingScores[GameState.index].y - (GameCanvas.floatingScores[GameState.index].phase * 4), GameImages.scoreNumImages[(GameCanvas.floatingScores[GameState.index].value / GameState.subIndex) % 10]);
                            i++;
                        }
                        GameState.subIndex /= 10;
                    }
                    // Phase runs from 0 to 6, so a popup is drawn seven times and rises 24 pixels
                    // before the call at phase 6 retires it.
                    if (GameCanvas.floatingScores[GameState.index].phase < 6) {
                        GameCanvas.floatingScores[GameState.index].phase++;
                    } else {
                        GameCanvas.floatingScores[GameState.index].state = 0;
                        GameCanvas.floatingScores[GameState.index].x = 0;
                        GameCanvas.floatingScores[GameState.index].y = 0;
                        GameCanvas.floatingScores[GameState.index].phase = 0;
                        // A popup's value reaches GameState.score only here, when the popup
                        // finishes, not when it is started.
                        GameState.score += GameCanvas.floatingScores[GameState.index].value;
                        if ((GameState.gameMode == 6) || (GameState.gameMode == 9)) {
                            // In modes 6 and 9, a cleared count equal to pieceTotal at the moment
                            // a popup is banked switches to screen 33 at step 1, so the last
                            // points are already in the score. Counter 5 divided by 1000 gives the
                            // whole seconds the results screen uses.
                            if (GameState.pieceTotal == GameState.piecesCleared) {
                                GameState.stageSeconds = Renderer.getCounter(5) / 1000;
                                GameState.screen = 33;
                                GameState.screenStep = 1;
                            }
                        }
                        GameCanvas.floatingScores[GameState.index].value = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Draws the time bar along the bottom edge in modes 6 and 7, choosing its images by the share
     * of time left, and shows a countdown badge for the last nine units. otherCol receives the
     * emptied length in every mode, since it is computed before the mode test.
     */
    private static void drawProgressBar() {
        GameState.barLength = GameState.viewWidth - 32 - 21;
        // The bar spans viewWidth minus 53 pixels, and the emptied part is that length scaled by
        // the time used. Example: viewWidth 176 gives 123, and timeLeft 60 of timeLimit 120 gives
        // 123 - 7380 / 120 = 123 - 61 = 62 emptied pixels.
        GameState.otherCol = GameState.barLength - ((GameState.barLength * GameState.timeLeft) / GameState.timeLimit);
        if ((GameState.gameMode == 7) || (GameState.gameMode == 6)) {
            // Thresholds divide timeLimit by 10 before multiplying, so they round down to whole
            // tenths: timeLimit 125 gives 12, putting the 50% mark at 60 and the 30% mark at 36.
            if (GameState.timeLeft > (GameState.timeLimit / 10) * 5) {
                for (int x = 32; x < GameState.viewWidth - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.viewHeight - 11, GameImages.timeBarImages[1]);
                }
                // The full-width track is drawn first, then the remaining-time fill from 32 +
                // otherCol to the right end, so the bar empties from the left; the two cap images
                // are drawn last over both ends.
                for (int x = (32 + GameState.otherCol); x < GameState.viewWidth - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.viewHeight - 11, GameImages.timeBarImages[3]);
                }
                Renderer.drawSpriteAt(29, GameState.viewHeight - 11, GameImages.timeBarImages[0]);
                Renderer.drawSpriteAt(GameState.viewWidth - 23, GameState.viewHeight - 11, GameImages.timeBarImages[2]);
            } else if (GameState.timeLeft > (GameState.timeLimit / 10) * 3) {
                for (int x = 32; x < GameState.viewWidth - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.viewHeight - 11, GameImages.timeBarImages[5]);
                }
                for (int x = (32 + GameState.otherCol); x < GameState.viewWidth - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.viewHeight - 11, GameImages.timeBarImages[7]);
                }
                Renderer.drawSpriteAt(29, GameState.viewHeight - 11, GameImages.timeBarImages[4]);
                Renderer.drawSpriteAt(GameState.viewWidth - 23, GameState.viewHeight - 11, GameImages.timeBarImages[6]);
            } else {
                for (int x = 32; x < GameState.viewWidth - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.viewHeight - 11, GameImages.timeBarImages[9]);
                }
                for (int x = (32 + GameState.otherCol); x < GameState.viewWidth - 22; x++) {
                    // At or below the 20% mark the fill cycles images 11, 12 and 13 with
                    // screenTicks so it flickers; between 20% and 30% it stays on image 11.
                    if (GameState.timeLeft > (GameState.timeLimit / 10) * 2) {
                        Renderer.drawSpriteAt(x, GameState.viewHeight - 11, GameImages.timeBarImages[11]);
                    } else {
                        Renderer.drawSpriteAt(x, GameState.viewHeight - 11, GameImages.timeBarImages[11 + (GameState.screenTicks % 3)]);
                    }
                }
                Renderer.drawSpriteAt(29, GameState.viewHeight - 11, GameImages.timeBarImages[8]);
                Renderer.drawSpriteAt(GameState.viewWidth - 23, GameState.viewHeight - 11, GameImages.timeBarImages[10]);
            }
            // timeLeft indexes the digit images directly, so only the values 1 to 9 are drawn; the
            // badge is hidden at 0.
            if ((GameState.timeLeft < 10) && (GameState.timeLeft > 0)) {
                Renderer.drawSpriteAt(GameState.viewWidth - 43, GameState.viewHeight - 52, GameImages.hurryUpImage);
                Renderer.drawSpriteAt(GameState.viewWidth - 43 + 7, GameState.viewHeight - 52 + 5, GameImages.num2Images[GameState.timeLeft]);
            }
        }
    }

    /**
     * Once counter 2 passes 10000, plays a three-frame shine over each piece of type 146 or above,
     * then clears the counter so the next shine waits for another full interval.
     */
    private static void animateItems() {
        if (Renderer.getCounter(2) > 10000) {
            for (GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++) {
                if (GameCanvas.primarySprites[GameState.index].type >= 146) {
                    // Phase 0 only arms the shine; phases 1, 2 and 3 draw shineImages 0, 1 and 2,
                    // so a shine takes four calls. Phase 1 is also one of the conditions the play
                    // loop's redraw test looks for.
                    switch (GameCanvas.primarySprites[GameState.index].phase) {
                        case 0:
                            GameCanvas.primarySprites[GameState.index].phase++;
                            break;
                        case 1:
                            Renderer.drawSpriteAt(GameState.boardX + (GameCanvas.primarySprites[GameState.index].x >> 4), GameState.boardY + (GameCanvas.primarySprites[GameState.index].y >> 4), GameImages.shineImages[GameCanvas.primarySprites[GameState.index].phase - 1]);
                            GameCanvas.primarySprites[GameState.index].phase++;
                            break;
                        case 2:
                            Renderer.drawSpriteAt(GameState.boardX + (GameCanvas.primarySprites[GameState.index].x >> 4), GameState.boardY + (GameCanvas.primarySprites[GameState.index].y >> 4), GameImages.shineImages[GameCanvas.primarySprites[GameState.index].phase - 1]);
                            GameCanvas.primarySprites[GameState.index].phase++;
                            break;
                        case 3:
                            Renderer.drawSpriteAt(GameState.boardX + (GameCanvas.primarySprites[GameState.index].x >> 4), GameState.boardY + (GameCanvas.primarySprites[GameState.index].y >> 4), GameImages.shineImages[GameCanvas.primarySprites[GameState.index].phase - 1]);
                            // The counter is cleared as soon as any piece finishes; pieces later
                            // in the same loop still step, because the counter test was made once
                            // before the loop.
                            GameCanvas.primarySprites[GameState.index].phase = 0;
                            Renderer.clearCounter(2);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows the combo badge and its count for eight calls: timer rises by one per call and frame
     * is timer / 2, so frame reaches 4 on the eighth call and the ninth call clears the popup
     * without drawing.
     */
    private static void drawComboPopup() {
        if (GameCanvas.comboPopup.state == 1) {
            if (GameCanvas.comboPopup.frame == 4) {
                GameCanvas.comboPopup.state = 0;
                GameCanvas.comboPopup.x = 0;
                GameCanvas.comboPopup.y = 0;
                GameCanvas.comboPopup.value = 0;
                GameCanvas.comboPopup.timer = 0;
                GameCanvas.comboPopup.frame = 0;
                return;
            }
            GameCanvas.comboPopup.timer++;
            GameCanvas.comboPopup.frame = GameCanvas.comboPopup.timer / 2;
            // The popup's x and y are offsets from the layout origin, unlike drawLevelUp, which
            // draws at fixed screen positions.
            Renderer.drawSpriteAt(GameState.layoutX + GameCanvas.comboPopup.x, GameState.layoutY + GameCanvas.comboPopup.y, GameImages.comboImage);
            // The two-digit branch reads value / 10 as one digit image, so its layout holds for
            // counts up to 99.
            if (GameCanvas.comboPopup.value < 10) {
                Renderer.drawSpriteAt(GameState.layoutX + GameCanvas.comboPopup.x + 22, GameState.layoutY + GameCanvas.comboPopup.y + 9, GameImages.num2Images[GameCanvas.comboPopup.value % 10]);
                return;
            }
            Renderer.drawSpriteAt(GameState.layoutX + GameCanvas.comboPopup.x + 22, GameState.layoutY + GameCanvas.comboPopup.y + 9, GameImages.num2Images[GameCanvas.comboPopup.value / 10]);
            Renderer.drawSpriteAt(GameState.layoutX + GameCanvas.comboPopup.x + 32, GameState.layoutY + GameCanvas.comboPopup.y + 9, GameImages.num2Images[GameCanvas.comboPopup.value % 10]);
        }
    }

    /**
     * Draws the level-up popup: ten random stars each call plus two images whose pose changes
     * every three calls. popupTimer 1-3 and 16-18 share one pose, 4-6 and 10-12 another, while 7-9
     * and 13-15 differ in position only. The 19th call draws only stars, zeroes popupTimer and
     * clears levelUpShown, which stops the play loop from calling this.
     */
    private static void drawLevelUp() {
        GameState.popupTimer++;
        // Uses GameState.subIndex as its loop counter.
        for (GameState.subIndex = 0; GameState.subIndex < 10; GameState.subIndex++) {
            Renderer.drawSpriteAt(Renderer.randomRange(14, 80), Renderer.randomRange(5, 50), GameImages.starImages[Renderer.randomRange(0, 5)]);
        }
        if (GameState.popupTimer < 4) {
            Renderer.drawSpriteAt(41, 16, GameImages.levelUpImages[3]);
            Renderer.drawSpriteAt(22, 2, GameImages.levelUpImages[2]);
        } else if (GameState.popupTimer < 7) {
            Renderer.drawSpriteAt(44, 5, GameImages.levelUpImages[3]);
            Renderer.drawSpriteAt(22, 9, GameImages.levelUpImages[0]);
        } else if (GameState.popupTimer < 10) {
            Renderer.drawSpriteAt(41, 15, GameImages.levelUpImages[1]);
            Renderer.drawSpriteAt(25, 8, GameImages.levelUpImages[2]);
        } else if (GameState.popupTimer < 13) {
            Renderer.drawSpriteAt(44, 5, GameImages.levelUpImages[3]);
            Renderer.drawSpriteAt(22, 9, GameImages.levelUpImages[0]);
        } else if (GameState.popupTimer < 16) {
            Renderer.drawSpriteAt(47, 18, GameImages.levelUpImages[1]);
            Renderer.drawSpriteAt(25, 8, GameImages.levelUpImages[2]);
        } else if (GameState.popupTimer < 19) {
            Renderer.drawSpriteAt(41, 16, GameImages.levelUpImages[3]);
            Renderer.drawSpriteAt(22, 2, GameImages.levelUpImages[2]);
        } else {
            GameState.popupTimer = 0;
            GameState.levelUpShown = 0;
        }
    }

    /**
     * Animates grid cells valued 140 to 161 that sit in the inner ring beside a border cell valued
     * 162, drawing a two-frame image on the cell plus images that spill into the border cell. Only
     * columns 1 and 8 and rows 1 and 9 are tested, against columns 0 and 9 and rows 0 and 10.
     */
    private static void drawTileSprites() {
        // index is the animation frame, flipping between 0 and 1 every three ticks: ticks 0-2 give
        // 0, ticks 3-5 give 1.
        GameState.index = ((GameState.screenTicks / 3) % 2);
        for (GameState.row = 0; GameState.row < 11; GameState.row++) {
            for (GameState.col = 0; GameState.col < 10; GameState.col++) {
                // Cell positions are fixed point with four fraction bits: with cellSizeFixed 256 a
                // cell is 16 pixels wide, so column 3 starts 48 pixels right of boardX.
                if ((GameState.boardGrid[GameState.row][GameState.col] >= 140) && (GameState.boardGrid[GameState.row][GameState.col] <= 161)) {
                    // The first matching side wins, so a corner cell such as row 1, column 1
                    // beside two border cells gets the left-side images. chaosImages 0-7 hold each
                    // side's two frames in the order left, top, right, bottom; 8 and 9 are the
                    // spill images, and 9 is drawn only on frame 1.
                    if ((GameState.col == 1) && (GameState.boardGrid[GameState.row][GameState.col - 1] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.chaosImages[GameState.index]);
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4) - 14, GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.chaosImages[8]);
                        if (GameState.index == 1) {
                            Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4) - 13, GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4) + 12, GameImages.chaosImages[9]);
                        }
                    } else if ((GameState.row == 1) && (GameState.boardGrid[GameState.row - 1][GameState.col] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.chaosImages[2 + GameState.index]);
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4) + 6, GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4) - 23, GameImages.chaosImages[8]);
                        if (GameState.index == 1) {
                            Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4) + 7, GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4) - 12, GameImages.chaosImages[9]);
                        }
                    } else if ((GameState.col == 8) && (GameState.boardGrid[GameState.row][9] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.chaosImages[4 + GameState.index]);
                        // The right and bottom variants add one cellSizeFixed before shifting,
                        // which places the spill image at the start of the border cell itself.
                        Renderer.drawSpriteAt(GameState.boardX + (((GameState.col * GameState.cellSizeFixed) + GameState.cellSizeFixed) >> 4) + 0, GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.chaosImages[8]);
                        if (GameState.index == 1) {
                            Renderer.drawSpriteAt(GameState.boardX + (((GameState.col * GameState.cellSizeFixed) + GameState.cellSizeFixed) >> 4) + 1, GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4) + 12, GameImages.chaosImages[9]);
                        }
                    } else if ((GameState.row == 9) && (GameState.boardGrid[10][GameState.col] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.chaosImages[6 + GameState.index]);
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4) + 6, GameState.boardY + (((GameState.row * GameState.cellSizeFixed) + GameState.cellSizeFixed) >> 4), GameImages.chaosImages[8]);
                        if (GameState.index == 1) {
                            Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4) + 7, GameState.boardY + (((GameState.row * GameState.cellSizeFixed) + GameState.cellSizeFixed) >> 4) + 12, GameImages.chaosImages[9]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Blinks dangerImages[4] over inner-ring cells beside a 162 border cell, on ticks divisible by
     * 4 only. The upper bound here is below 161, so cells valued 161, which drawBoard marks in the
     * buffer, do not blink.
     */
    private static void drawTileHighlights() {
        for (GameState.row = 0; GameState.row < 11; GameState.row++) {
            for (GameState.col = 0; GameState.col < 10; GameState.col++) {
                if ((GameState.col == 1) && (GameState.boardGrid[GameState.row][GameState.col - 1] == 162) && (GameState.boardGrid[GameState.row][GameState.col] >= 140) && (GameState.boardGrid[GameState.row][GameState.col] < 161)) {
                    // update forces a full redraw on these same ticks, and a redraw on any other
                    // tick starts again from Renderer.drawBuffer() without this image, which gives
                    // the blink.
                    if ((GameState.screenTicks % 4) == 0) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.dangerImages[4]);
                    }
                } else if ((GameState.row == 1) && (GameState.boardGrid[GameState.row - 1][GameState.col] == 162) && (GameState.boardGrid[GameState.row][GameState.col] >= 140) && (GameState.boardGrid[GameState.row][GameState.col] < 161)) {
                    if ((GameState.screenTicks % 4) == 0) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.dangerImages[4]);
                    }
                } else if ((GameState.col == 8) && (GameState.boardGrid[GameState.row][9] == 162) && (GameState.boardGrid[GameState.row][GameState.col] >= 140) && (GameState.boardGrid[GameState.row][GameState.col] < 161)) {
                    if ((GameState.screenTicks % 4) == 0) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.dangerImages[4]);
                    }
                } else if ((GameState.row == 9) && (GameState.boardGrid[10][GameState.col] == 162) && (GameState.boardGrid[GameState.row][GameState.col] >= 140) && (GameState.boardGrid[GameState.row][GameState.col] < 161)) {
                    if ((GameState.screenTicks % 4) == 0) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.dangerImages[4]);
                    }
                }
            }
        }
    }

    /**
     * One play frame. It first shifts every piece's position history, then on step 1 resets the
     * clocks and picks music, then runs the board's input, movement and timer steps, resolves
     * matches and level progress once nothing moves, and finally redraws the moving layer only if
     * something changed or a periodic tick is due.
     */
    public final void update() {
        // Each piece keeps a three-deep trail: primaryLayers takes the sprite's position from
        // before this frame's move and secondaryLayers takes what primaryLayers held, so the
        // shadows that drawEntities draws lag the piece by one and two frames.
        for (GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++) {
            GameCanvas.secondaryLayers[GameState.index].prevX = GameCanvas.secondaryLayers[GameState.index].x;
            GameCanvas.secondaryLayers[GameState.index].prevY = GameCanvas.secondaryLayers[GameState.index].y;
            GameCanvas.secondaryLayers[GameState.index].x = GameCanvas.primaryLayers[GameState.index].prevX = GameCanvas.primaryLayers[GameState.index].x;
            GameCanvas.secondaryLayers[GameState.index].y = GameCanvas.primaryLayers[GameState.index].prevY = GameCanvas.primaryLayers[GameState.index].y;
            GameCanvas.primaryLayers[GameState.index].x = GameCanvas.primarySprites[GameState.index].prevX = GameCanvas.primarySprites[GameState.index].x;
            GameCanvas.primaryLayers[GameState.index].y = GameCanvas.primarySprites[GameState.index].prevY = GameCanvas.primarySprites[GameState.index].y;
            // spawnDelay counts down to 0 and stays there.
            if (GameCanvas.primarySprites[GameState.index].spawnDelay != 0) {
                GameCanvas.primarySprites[GameState.index].spawnDelay--;
            }
            // Once redraw is nonzero, the remaining pieces are not checked. It turns on every
            // fourth tick, when either trailing layer moved, or when a flash in state 1, a visible
            // floating score, a shine at phase 1 or time below the 20% mark is present.
            if (GameState.redraw == 0) {
                if ((GameState.screenTicks % 4) == 0) {
                    GameState.redraw = -1;
                } else if ((GameCanvas.secondaryLayers[GameState.index].prevX == GameCanvas.secondaryLayers[GameState.index].x) && (GameCanvas.secondaryLayers[GameState.index].prevY == GameCanvas.secondaryLayers[GameState.index].y)) {
                    if ((GameCanvas.primaryLayers[GameState.index].prevX == GameCanvas.primaryLayers[GameState.index].x) && (GameCanvas.primaryLayers[GameState.index].prevY == GameCanvas.primaryLayers[GameState.index].y)) {
                        if ((GameCanvas.primarySprites[GameState.index].prevX == GameCanvas.primarySprites[GameState.index].x) && (GameCanvas.primarySprites[GameState.index].prevY == GameCanvas.primarySprites[GameState.index].y)) {
                            // clearFlashes and floatingScores are read only for indexes below 10,
                            // the range their own update loops cover, so pieces numbered 10 and up
                            // skip those two checks.
                            if ((GameState.index < 10) && (GameCanvas.clearFlashes[GameState.index].state == 1)) {
                                GameState.redraw = -1;
                            } else if ((GameState.index < 10) && (GameCanvas.floatingScores[GameState.index].state != 0)) {
                                GameState.redraw = -1;
                            } else if (GameCanvas.primarySprites[GameState.index].phase == 1) {
                                GameState.redraw = -1;
                            } else if (GameState.timeLeft < ((GameState.timeLimit / 10) * 2)) {
                                GameState.redraw = -1;
                            }
                        } else {
                            GameState.redraw = -1;
                        }
                    } else {
                        GameState.redraw = -1;
                    }
                } else {
                    GameState.redraw = -1;
                }
            }
        }
        // Step 0 does nothing. Step 1 has no break, so its setup frame also runs the whole step-2
        // frame; any other step value skips both.
        switch (GameState.screenStep) {
            case 0:
                break;
            case 1:
                Renderer.drawBuffer();
                Renderer.clearCounter(1);
                Renderer.clearCounter(2);
                Renderer.clearCounter(3);
                // Counter 5 is the stage clock read when the stage completes in
                // updateFloatingScores, and counter 2 the shine interval, so both restart with the
                // stage.
                Renderer.clearCounter(5);
                GameState.stageSeconds = 0;
                // Track offset for this stage's music, chosen by Renderer.randomRange(0, 2); the
                // code below adds 18 for the normal track and 20 for the low-time one.
                GameState.musicTrack = Renderer.randomRange(0, 2);
                GameState.eatenCount = 0;
                GameState.markerIndex = -1;
                GameState.screenStep = 2;
                if ((GameState.gameMode == 6) || (GameState.gameMode == 9)) {
                    Renderer.drawSpriteAt(GameState.viewWidth - 18, GameState.viewHeight - 17, GameImages.undoImage);
                }
                Renderer.drawSpriteAt(1, GameState.viewHeight - 17, GameImages.arrowImage);
            case 2:
                GameState.screenTicks++;
                // With soundType 2, music switches as time crosses the 30% mark. hurryMusic 0
                // means the normal track is due and 1 means the low-time track is; each switch
                // flips it, so each track is requested once per crossing. Example: musicTrack 1
                // requests track 19 above the mark and track 21 at or below it.
                if (GameState.soundType == 2) {
                    if ((GameState.timeLeft > ((GameState.timeLimit / 10) * 3)) && (GameState.hurryMusic == 0)) {
                        // Music is started only when soundMode is 0, that is after a stop, never
                        // over a one-shot clip or a loop already running.
                        if (soundMode != 2) {
                            if (soundMode == 0)
                                playSound(2, GameState.musicTrack + 18);
                        }
                        GameState.hurryMusic = 1;
                    } else if ((GameState.timeLeft <= ((GameState.timeLimit / 10) * 3)) && (GameState.hurryMusic == 1)) {
                        if (soundMode != 2) {
                            if (soundMode == 0)
                                playSound(2, GameState.musicTrack + 2 + 18);
                        }
                        GameState.hurryMusic = 0;
                    }
                }
                GameBoard.updateDirection();
                GameBoard.saveOrLoadState();
                board.movePieces();
                GameBoard.advanceSprites();
                GameBoard.updateTimer();

                // A direction key (numeric 2, 4, 6 or 8, or one of the configured arrow codes)
                // that is both this frame's press and the held key is passed to board.startMoving.
                // heldKey is set to -50 after a release further down, which ends this match.
                if (((GameState.pressedKey == Canvas.KEY_NUM2) || (GameState.pressedKey == Canvas.KEY_NUM4) || (GameState.pressedKey == Canvas.KEY_NUM6) || (GameState.pressedKey == Canvas.KEY_NUM8) || (GameState.pressedKey == GameState.keyUp) || (GameState.pressedKey == GameState.keyDown) || (GameState.pressedKey == GameState.keyLeft) || (GameState.pressedKey == GameState.keyRight)) && (GameState.pressedKey == GameState.heldKey)) {
                    board.startMoving(GameState.heldKey);
                }

                // While anything moves, the frame always redraws. Once everything is still, the
                // slide input state is reset and clearMatches runs, so matches are resolved only
                // on frames with no motion.
                if (GameBoard.anyMoving()) {
                    GameState.sliding = 1;
                    GameState.redraw = -1;
                } else {
                    GameState.sliding = 0;
                    GameState.slideKey = 0;
                    GameState.numCount = 0;
                    GameState.slideKeyPressed = 0;
                    board.clearMatches();
                    // Mode 7 level progress, checked only on still frames: reaching levelGoal
                    // clears levelClears, raises the goal and shows the level-up popup, and below
                    // stage 100 also plays a sound and advances the stage.
                    if (GameState.gameMode == 7) {
                        if (GameState.levelClears >= GameState.levelGoal) {
                            GameState.levelClears = 0;
                            // The goal is computed from the stage before the increment: stage 15
                            // gives (14 / 10 + 1) * 10 = 20, and stage 10 gives 10.
                            GameState.levelGoal = (((GameState.stage - 1) / 10) + 1) * 10;
                            GameState.levelUpShown = 1;
                            GameState.popupTimer = 0;
                            if (GameState.stage < 100) {
                                if (GameState.soundType == 1) {
                                    playSound(1, 4);
                                }
                                GameState.stage++;

                                // every tenth level the board tiles switch to the next set
                                if (((GameState.stage - 1) % 10) == 0) {
                                    // Stages 11, 21, 31 and so on qualify. Values under 120 move
                                    // up by 12 and values 120-139 by 2, while values from 140 up
                                    // stay as they are. Example: 107 becomes 119 and 130 becomes
                                    // 132.
                                    for (GameState.row = 0; GameState.row < 11; GameState.row++) {
                                        for (GameState.col = 0; GameState.col < 10; GameState.col++) {
                                            if (GameState.boardGrid[GameState.row][GameState.col] < 120) {
                                                GameState.boardGrid[GameState.row][GameState.col] += 12;
                                            } else if (GameState.boardGrid[GameState.row][GameState.col] < 140) {
                                                GameState.boardGrid[GameState.row][GameState.col] += 2;
                                            }
                                        }
                                    }
                                    // The new tiles are painted into the off-screen buffer and the
                                    // screen target is restored before the forced redraw.
                                    Renderer.selectTarget(true);
                                    drawBackground();
                                    drawBoard();
                                    drawBorder(1);
                                    Renderer.useScreen();
                                    GameState.redraw = -1;
                                }
                                // Runs on every level-up below stage 100, whether or not the tile
                                // set changed.
                                GameBoard.placeInitialPieces();
                            }
                        }
                        // spawnPieces runs on every still frame in mode 7, not only on a level-up.
                        board.spawnPieces();
                    } else if ((GameState.gameMode == 9) && (GameState.movesLeft == 0)) {
                        if (GameState.pieceTotal != GameState.piecesCleared) {
                            GameState.screen = 34;
                            GameState.screenStep = 1;
                        }
                    }
                }
                // The left soft key stops sound and switches to screen 35 with the cursor on the
                // first entry; the pause menu's own entries record 35 as their returnScreen.
                // screenStep is not changed here.
                if (GameState.pressedKey == GameState.keyLeftSoft) {
                    Renderer.useScreen();
                    GameCanvas.soundPlayer.stopClip();
                    GameState.screen = 35;
                    game.selection = 0;
                }

                // Moving-layer order: board animations, shadows, pieces and blinking highlights,
                // then effects and HUD on top. Flashes, floating scores, the combo popup, shines
                // and the level-up popup advance only on frames that redraw; several of them are
                // part of the redraw test above, which keeps them advancing while active.
                if (GameState.redraw != 0) {
                    Renderer.drawBuffer();
                    drawTileSprites();
                    drawEntities();
                    drawPieces();
                    drawTileHighlights();
                    updateFlashes();
                    updateFloatingScores();
                    drawComboPopup();
                    animateItems();
                    drawProgressBar();
                    drawBadge();
                    drawLevelNumber();
                    if ((GameState.gameMode == 6) || (GameState.gameMode == 9)) {
                        drawSkyOverlay();
                    }
                    if (GameState.levelUpShown == 1) {
                        drawLevelUp();
                    }
                    if ((GameState.gameMode == 6) || (GameState.gameMode == 9)) {
                        Renderer.drawSpriteAt(GameState.viewWidth - 18, GameState.viewHeight - 17, GameImages.undoImage);
                    }
                    Renderer.drawSpriteAt(1, GameState.viewHeight - 17, GameImages.arrowImage);
                }

                // pressState 1 becomes 2 once a full frame has seen the press.
                if (GameState.pressState == 1) {
                    GameState.pressState = 2;
                }
                // A release noted during the frame takes effect only now, after the held-key test
                // has had this frame: heldKey becomes -50.
                if (GameState.releasePending == 1) {
                    GameState.heldKey = -50;
                    GameState.releasePending = 0;
                }
                // Cleared at the end of each step-2 frame, so the next frame's test starts from no
                // redraw.
                GameState.redraw = 0;
                break;
        }
        // pressedKey is zeroed at the end of every call, whatever the step.
        GameState.pressedKey = 0;
    }

    /**
     * Draws both trailing shadows of each piece, the older one first so the newer overlaps it; a
     * negative frame in primaryLayers hides both. Positions are fixed point shifted right by 4 and
     * offset by boardX and boardY.
     */
    private static void drawEntities() {
        for (GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++) {
            if (GameCanvas.primaryLayers[GameState.index].frame >= 0) {
                Renderer.drawSpriteAt(GameState.boardX + (GameCanvas.secondaryLayers[GameState.index].x >> 4), GameState.boardY + (GameCanvas.secondaryLayers[GameState.index].y >> 4), GameImages.shadowImages[GameCanvas.secondaryLayers[GameState.index].frame]);
                Renderer.drawSpriteAt(GameState.boardX + (GameCanvas.primaryLayers[GameState.index].x >> 4), GameState.boardY + (GameCanvas.primaryLayers[GameState.index].y >> 4), GameImages.shadowImages[GameCanvas.primaryLayers[GameState.index].frame]);
            }
        }
    }

    /**
     * Draws each piece slot whose type is above 0 with tileImages[type], so type 0 marks an empty
     * slot; the same image table holds the board grid's tiles.
     */
    private static void drawPieces() {
        for (GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++) {
            if (GameCanvas.primarySprites[GameState.index].type > 0) {
                Renderer.drawSpriteAt(GameState.boardX + (GameCanvas.primarySprites[GameState.index].x >> 4), GameState.boardY + (GameCanvas.primarySprites[GameState.index].y >> 4), GameImages.tileImages[GameCanvas.primarySprites[GameState.index].type]);
            }
        }
    }

    /**
     * Loads the tile image on first use, from /img/I_Tile[7].pngnx for index 7, then draws it.
     * drawBoard calls unloadTiles(0, 140) after its pass, so later calls load them again as
     * needed.
     */
    private static void drawTile(int x, int y, int index) {
        if (GameImages.tileImages[index] == null) {
            GameImages.tileImages[index] = new Sprite();
            Renderer.loadSprite(GameImages.tileImages[index], new StringBuffer("/img/I_Tile[").append(index).append("].pngnx").toString());
        }
        Renderer.drawSpriteAt(x, y, GameImages.tileImages[index]);
    }

    /**
     * Paints the static board into the current target: a fill colour chosen by the ten-stage block
     * under cells 120-161, tile images for cells under 140, then fills and edge markers for cells
     * valued 161. Every caller here selects the off-screen buffer first.
     */
    private void drawBoard() {
        // The block is ((stage - 1) / 10) % 10, so the colours repeat every 100 stages. Example:
        // stage 35 is block 3 and uses RGB (86, 53, 6).
        if ((((GameState.stage - 1) / 10) % 10) == 0) {
            Renderer.setColorRgb(0, 24, 61);
        } else if ((((GameState.stage - 1) / 10) % 10) == 1) {
            Renderer.setColorRgb(2, 30, 0);
        } else if ((((GameState.stage - 1) / 10) % 10) == 2) {
            Renderer.setColorRgb(2, 30, 0);
        } else if ((((GameState.stage - 1) / 10) % 10) == 3) {
            Renderer.setColorRgb(86, 53, 6);
        } else if ((((GameState.stage - 1) / 10) % 10) == 4) {
            Renderer.setColorRgb(11, 12, 26);
        } else if ((((GameState.stage - 1) / 10) % 10) == 5) {
            Renderer.setColorRgb(11, 33, 66);
        } else if ((((GameState.stage - 1) / 10) % 10) == 6) {
            Renderer.setColorRgb(44, 3, 1);
        } else if ((((GameState.stage - 1) / 10) % 10) == 7) {
            Renderer.setColorRgb(44, 3, 1);
        } else if ((((GameState.stage - 1) / 10) % 10) == 8) {
            Renderer.setColorRgb(11, 33, 66);
        } else if ((((GameState.stage - 1) / 10) % 10) == 9) {
            Renderer.setColorRgb(11, 33, 66);
        }

        for (GameState.row = 0; GameState.row < 11; GameState.row++) {
            for (GameState.col = 0; GameState.col < 10; GameState.col++) {
                // fillRectSpanAlt gets both corners, the second one at the cell's position plus
                // its pixel size minus 1.
                if ((GameState.boardGrid[GameState.row][GameState.col] >= 120) && (GameState.boardGrid[GameState.row][GameState.col] <= 161))
                    Renderer.fillRectSpanAlt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4) + (GameState.cellSizeFixed >> 4) - 1, GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4) + (GameState.cellSizeFixed >> 4) - 1);
                // Cells valued 120 to 139 get both the fill above and a tile image.
                if (GameState.boardGrid[GameState.row][GameState.col] < 140) {
                    drawTile(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameState.boardGrid[GameState.row][GameState.col]);
                }
            }
        }
        // Tile images 0 to 140 go to unloadTiles once they are in the buffer; drawTile loads any
        // of them again on its next use.
        GameCanvas.images.unloadTiles(0, 140);

        for (GameState.row = 0; GameState.row < 10; GameState.row++) {
            for (GameState.col = 0; GameState.col < 9; GameState.col++) {
                if (GameState.boardGrid[GameState.row][GameState.col] == 161) {
                    Renderer.fillRectSpanAlt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4) + (GameState.cellSizeFixed >> 4) - 1, GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4) + (GameState.cellSizeFixed >> 4) - 1);
                }
            }
        }

        // Edge markers for cells valued 161 next to a 162 border cell; only rows 1-9 and columns
        // 1-8 can match, since the tests look at columns 0 and 9 and rows 0 and 10. dangerImages
        // 0-3 cover left, top, right and bottom, and the right and bottom markers are drawn at the
        // border cell's position.
        for (GameState.row = 1; GameState.row < 10; GameState.row++) {
            for (GameState.col = 1; GameState.col < 9; GameState.col++) {
                if (GameState.boardGrid[GameState.row][GameState.col] == 161) {
                    if ((GameState.col == 1) && (GameState.boardGrid[GameState.row][GameState.col - 1] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.dangerImages[0]);
                    } else if ((GameState.row == 1) && (GameState.boardGrid[GameState.row - 1][GameState.col] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.dangerImages[1]);
                    } else if ((GameState.col == 8) && (GameState.boardGrid[GameState.row][9] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col + 1) * GameState.cellSizeFixed >> 4), GameState.boardY + ((GameState.row * GameState.cellSizeFixed) >> 4), GameImages.dangerImages[2]);
                    } else if ((GameState.row == 9) && (GameState.boardGrid[10][GameState.col] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardX + ((GameState.col * GameState.cellSizeFixed) >> 4), GameState.boardY + ((GameState.row + 1) * GameState.cellSizeFixed >> 4), GameImages.dangerImages[3]);
                    }
                }
            }
        }
    }

    /**
     * Tiles the background into the current target. Screens 21 and 35 use the stage block's own
     * pattern, while every other screen, and block 0 on any screen, use pattern 1 at 44 by 25.
     * Example: screen 21 at stage 47 is block 4, giving pattern 5 in 20-pixel squares.
     */
    private void drawBackground() {
        // && binds tighter than ||, so block 0 chooses pattern 1 even on screens 21 and 35.
        if ((GameState.screen != 21) && (GameState.screen != 35)
                || ((((GameState.stage - 1) / 10) % 10) == 0)) {
            drawBackgroundTiles(1, 44, 25);
        } else {
            if ((((GameState.stage - 1) / 10) % 10) == 1) {
                drawBackgroundTiles(2, 45, 49);
            } else if ((((GameState.stage - 1) / 10) % 10) == 2) {
                drawBackgroundTiles(3, 40, 30);
            } else if ((((GameState.stage - 1) / 10) % 10) == 3) {
                drawBackgroundTiles(4, 60, 59);
            } else if ((((GameState.stage - 1) / 10) % 10) == 4) {
                drawBackgroundTiles(5, 20, 20);
            } else if ((((GameState.stage - 1) / 10) % 10) == 5) {
                drawBackgroundTiles(6, 74, 68);
            } else if ((((GameState.stage - 1) / 10) % 10) == 6) {
                drawBackgroundTiles(7, 48, 50);
            } else if ((((GameState.stage - 1) / 10) % 10) == 7) {
                drawBackgroundTiles(8, 66, 48);
            } else if ((((GameState.stage - 1) / 10) % 10) == 8) {
                drawBackgroundTiles(9, 54, 68);
            } else if ((((GameState.stage - 1) / 10) % 10) == 9) {
                drawBackgroundTiles(10, 41, 53);
            }
        }
    }

    /**
     * Draws the stage number left-aligned from screen x 20, y 1; subtracting the layout offsets
     * cancels the ones drawNumber adds.
     */
    private void drawLevelNumber() {
        drawNumber(GameImages.num2Images, 20 - GameState.layoutX, 1 - GameState.layoutY, GameState.stage, 8, 0);
    }

    /**
     * Runs the ready countdown by screenTicks, which drawStage increments before each call. Ticks
     * 1-15 show the stage intro with sound 5 at tick 1, ticks 16-25 show the start image with
     * sound 6 at tick 16, and tick 26 or any key hands over to play.
     */
    private void drawReadyScreen() {
        if (GameState.screenTicks == 1) {
            playSound(1, 5);
        }
        if (GameState.screenTicks < 16) {
            Renderer.drawSpriteAt(GameState.viewWidth - 112 >> 1, GameState.viewHeight - 110 >> 1, GameImages.witchImage);
            if ((GameState.gameMode == 6) || (GameState.gameMode == 9)) {
                // row lifts the stage label and number by 20 pixels when no stage banner is drawn;
                // stages 1 to 100 get banner (stage - 1) / 10 and no lift.
                GameState.row = 20;
                if (GameState.stage <= 100) {
                    Renderer.drawSpriteAt(GameState.viewWidth - 66 >> 1, (GameState.viewHeight - 19 >> 1) - 25, GameImages.readyTextImages[(GameState.stage - 1) / 10]);
                    GameState.row = 0;
                }
                Renderer.drawSpriteAt(GameState.viewWidth - 59 >> 1, (GameState.viewHeight - 16 >> 1) - GameState.row, GameImages.stage3Image);

                // The number's left edge moves 4 pixels left per extra digit, half the 8-pixel
                // digit width, so its centre stays at x 84 before drawNumber adds the layout
                // offset.
                if (GameState.stage < 10) {
                    drawNumber(GameImages.num2Images, 80, 113 - GameState.row, GameState.stage, 8, 0);
                } else if (GameState.stage < 100) {
                    drawNumber(GameImages.num2Images, 76, 113 - GameState.row, GameState.stage, 8, 0);
                } else if (GameState.stage < 1000) {
                    drawNumber(GameImages.num2Images, 72, 113 - GameState.row, GameState.stage, 8, 0);
                } else {
                    drawNumber(GameImages.num2Images, 68, 113 - GameState.row, GameState.stage, 8, 0);
                }
            } else {
                Renderer.drawSpriteAt(GameState.viewWidth - 102 >> 1, (GameState.viewHeight - 40 >> 1) - 10, GameImages.panicImage);
            }
        } else if (GameState.screenTicks < 26) {
            Renderer.drawSpriteAt(GameState.viewWidth - 112 >> 1, GameState.viewHeight - 110 >> 1, GameImages.witchImage);

            if (GameState.screenTicks == 16) {
                playSound(1, 6);
            }

            Renderer.drawSpriteAt(GameState.viewWidth - 114 >> 1, (GameState.viewHeight - 63 >> 1) - 10, GameImages.startImage);
        }

        // Either path resets the slide input, records the score at stage start, and switches to
        // screen 22 at step 1, whose setup resets the stage clocks. Sound is stopped so that the
        // play loop's music test can start a track.
        if ((GameState.screenTicks >= 26) || (GameState.pressedKey != 0)) {
            GameState.sliding = 0;
            GameState.slideKey = 0;
            GameState.numCount = 0;
            GameState.slideKeyPressed = 0;
            // stageStartScore is what the pause menu's retry entry restores in mode 6.
            GameState.stageStartScore = GameState.score;
            GameState.screen = 22;
            GameState.screenStep = 1;
            GameState.screenTicks = 0;
            playSound(0, 0);
            GameCanvas.images.setIceLoaded(false);
        }
        GameState.pressedKey = 0;
    }

    /**
     * For stages 1 to 6 only, draws a banded strip above the bottom HUD with a stage-specific text
     * in it. It leaves GameState.index at 14 and row at 0.
     */
    private static void drawSkyOverlay() {
        if (GameState.stage <= 6) {
            Renderer.setColorRgb(6, 50, 124);
            Renderer.fillRectSpanAlt(0, GameState.viewHeight - 86, GameState.viewWidth, GameState.viewHeight - 19);
            Renderer.setColorRgb(147, 205, 233);
            // Each colour is a rectangle one pixel inside the last at the top; at the bottom the
            // first step is four pixels and the next ones one pixel, so the last colour fills the
            // middle.
            Renderer.fillRectSpanAlt(0,
                    GameState.viewHeight - 86 + 1,
                    GameState.viewWidth,
                    GameState.viewHeight - 19 - 3 - 1);
            Renderer.setColorRgb(0, 98, 166);
            Renderer.fillRectSpanAlt(0,
                    GameState.viewHeight - 86 + 1 + 1,
                    GameState.viewWidth,
                    GameState.viewHeight - 19 - 3 - 1 - 1);
            Renderer.setColorRgb(0, 124, 210);
            Renderer.fillRectSpanAlt(0,
                    GameState.viewHeight - 86 + 1 + 1 + 1,
                    GameState.viewWidth,
                    GameState.viewHeight - 19 - 3 - 1 - 1 - 1);
            GameState.index = 14;
            GameState.row = 0;
            FontRenderer.setFontSet(2);
            // Stages 1 to 6 read texts 64 to 69; stage 3 outside mode 6 reads 69 instead of 66.
            if ((GameState.stage == 3) && (GameState.gameMode != 6)) {
                FontRenderer.loadText(69, 25, 10, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, 29 + GameState.layoutX, GameState.viewHeight - 80, 7, 0);
            } else {
                FontRenderer.loadText(64 + (GameState.stage - 1), 25, 10, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, 29 + GameState.layoutX, GameState.viewHeight - 80, 7, 0);
            }
        }
    }

    /**
     * Frames the current target with edge images tiled one pixel at a time and four corner pieces,
     * images 8-11 for variant 1 and 0, 2, 5 and 7 otherwise. The layout images are loaded on entry
     * and released on exit, and every caller here draws this between selectTarget(true) and
     * useScreen().
     */
    private void drawBorder(int variant) {
        game.loadLayoutImages("layout");

        // top
        for (GameState.index = 0; GameState.index < GameState.viewWidth; GameState.index++) {
            Renderer.drawImageAt(GameState.index, 0, game.layoutImages[1]);
        }

        // left
        for (GameState.index = 0; GameState.index < GameState.viewHeight; GameState.index++) {
            Renderer.drawImageAt(0, GameState.index, game.layoutImages[3]);
        }

        // right
        for (GameState.index = 0; GameState.index < GameState.viewHeight; GameState.index++) {
            Renderer.drawImageAt(GameState.viewWidth - 3, GameState.index, game.layoutImages[4]);
        }

        // bottom
        for (GameState.index = 0; GameState.index < GameState.viewWidth; GameState.index++) {
            Renderer.drawImageAt(GameState.index, GameState.viewHeight - 3, game.layoutImages[6]);
        }

        if (variant == 1) {
            Renderer.drawImageAt(0, 0, game.layoutImages[8]);
            Renderer.drawImageAt(GameState.viewWidth - 86, 0, game.layoutImages[9]);
            Renderer.drawImageAt(0, GameState.viewHeight - 49, game.layoutImages[10]);
            Renderer.drawImageAt(GameState.viewWidth - 42, GameState.viewHeight - 25, game.layoutImages[11]);
        } else {
            Renderer.drawImageAt(0, 0, game.layoutImages[0]);
            Renderer.drawImageAt(GameState.viewWidth - 27, 0, game.layoutImages[2]);
            Renderer.drawImageAt(0, GameState.viewHeight - 26, game.layoutImages[5]);
            Renderer.drawImageAt(GameState.viewWidth - 27, GameState.viewHeight - 26, game.layoutImages[7]);
        }

        game.releaseLayoutImages();
    }

    /**
     * Sets up and runs the stage intro. Step 1 stops sound, builds the board into the buffer,
     * resets popups and flashes, then moves to step 3 (the mode 9 mission screen) or step 5 (the
     * ready countdown); either one is drawn in the same call. Any other step only clears the key
     * and returns.
     */
    public final void drawStage() {
        switch (GameState.screenStep) {
            case 1:
                playSound(0, 0);
                Renderer.selectTarget(true);
                GameCanvas.images.loadBoardImages();
                drawBackground();
                // loadLevel and, in mode 7, placeRandomPieces run before drawBoard, so the buffer
                // is painted from the grid they leave.
                board.loadLevel();
                if (GameState.gameMode == 7) {
                    board.placeRandomPieces();
                }
                drawBoard();
                drawBorder(1);
                Renderer.useScreen();
                GameState.screenTicks = 0;
                GameState.bounceTime = 0;
                GameCanvas.comboPopup.state = 0;
                GameCanvas.comboPopup.x = 0;
                GameCanvas.comboPopup.y = 0;
                GameCanvas.comboPopup.value = 0;
                GameCanvas.comboPopup.timer = 0;
                GameCanvas.comboPopup.frame = 0;
                // All ten flash slots are idled so none left over from an earlier screen runs.
                for (GameState.index = 0; GameState.index < 10; GameState.index++) {
                    GameCanvas.clearFlashes[GameState.index].state = 0;
                    GameCanvas.clearFlashes[GameState.index].x = 0;
                    GameCanvas.clearFlashes[GameState.index].y = 0;
                    GameCanvas.clearFlashes[GameState.index].timer = 0;
                }
                // hurryMusic is primed from the time already left, so a stage starting at or below
                // the 30% mark goes straight to the low-time track when play begins.
                if (GameState.timeLeft > ((GameState.timeLimit / 10) * 3)) {
                    GameState.hurryMusic = 0;
                } else {
                    GameState.hurryMusic = 1;
                }
                if (GameState.gameMode == 9) {
                    // Mode 9 grants the level's listed move count plus three: a puzzleMoves entry
                    // of 12 gives 15 moves.
                    GameState.movesLeft = GameState.puzzleMoves[GameState.stage - 1] + 3;
                    GameState.screenStep = 3;
                    break;
                }
                // Counter 7 restarts when the ready countdown begins, either here or when the
                // mission screen is dismissed.
                Renderer.clearCounter(7);
                GameCanvas.images.setIceLoaded(true);
                GameState.screenStep = 5;
                break;
            case 3:
            case 5:
                break;
            default:
                GameState.pressedKey = 0;
                return;
        }
        Renderer.drawBuffer();
        // Mission screen: the stage number and the move count over a two-colour band, waiting for
        // select or the left soft key.
        if (GameState.screenStep == 3) {
            drawLevelNumber();
            GameState.screenTicks++;
            drawPieces();
            drawBadge();
            drawProgressBar();
            GameCanvas.hud.drawBand(118, 123, 0);
            GameCanvas.hud.drawPanel(103, 71, -3);
            FontRenderer.setFontSet(0);
            FontRenderer.loadText(122, 13, 14, 1, GameState.texts);
            FontRenderer.drawPage(Renderer.activeGraphics, 35 + GameState.layoutX, 45 + GameState.layoutY + 2, 10, 1);
            drawNumber(GameImages.num2Images, 125, 47, GameState.stage, 9, 0);
            Renderer.setColorRgb(255, 105, 52);
            Renderer.fillRectSpanAlt(0, GameState.layoutY + 68, GameState.layoutWidth, GameState.layoutY + 107);
            Renderer.setColorRgb(255, 255, 255);
            Renderer.fillRectSpanAlt(0, GameState.layoutY + 70, GameState.layoutWidth, GameState.layoutY + 105);
            // Prints movesLeft with up to three digits 17 pixels apart, skipping leading zeros but
            // always printing the ones digit, and col shifts shorter counts to the right. Example:
            // 25 gives col 8 and digits at layoutX + 51 and + 68, each with missionImages[1] drawn
            // six pixels right and nine up.
            GameState.subIndex = 100;
            GameState.otherCol = 0;
            if (GameState.movesLeft < 10) {
                GameState.col = 16;
            } else if (GameState.movesLeft < 100) {
                GameState.col = 8;
            } else {
                GameState.col = 0;
            }
            for (GameState.index = 3; GameState.index > 0; GameState.index--) {
                if ((GameState.otherCol != 0) || ((GameState.movesLeft / GameState.subIndex) != 0) || (GameState.index <= 1)) {
                    GameState.otherCol++;
                    Renderer.drawSpriteAt(GameState.layoutX + 93 - (GameState.index * 17) - GameState.col, GameState.layoutY + 82, GameImages.num2Images[(GameState.movesLeft / GameState.subIndex) % 10]);
                    Renderer.drawSpriteAt(GameState.layoutX + 99 - (GameState.index * 17) - GameState.col, GameState.layoutY + 73, GameImages.missionImages[1]);
                }
                GameState.subIndex /= 10;
            }
            // The loop leaves index at 0, so it becomes 1 and the label lands at layoutX + 98 -
            // col, 22 pixels past the ones digit.
            GameState.index++;
            FontRenderer.setFontSet(1);
            FontRenderer.loadText(80, 25, 14, 1, GameState.texts);
            FontRenderer.drawPage(Renderer.activeGraphics, 115 + GameState.layoutX - (GameState.index * 17) - GameState.col, GameState.layoutY + 80, 10, 1);
            FontRenderer.loadText(81, 25, 14, 1, GameState.texts);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutWidth / 2, GameState.layoutY + 115, 10, 0);

            GameCanvas.drawHintBar(7, 0);
            // Dismissing resets the tick count so the ready countdown starts from its first tick.
            if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                GameState.screenTicks = 0;
                Renderer.clearCounter(7);
                GameCanvas.images.setIceLoaded(true);
                GameState.screenStep = 5;
            }
        } else {
            // Step 5 redraws the HUD and passes the frame to drawReadyScreen, which moves on to
            // play.
            GameState.screenTicks++;
            drawLevelNumber();
            drawPieces();
            drawBadge();
            drawProgressBar();
            drawReadyScreen();
        }
        GameState.pressedKey = 0;
    }

    /**
     * Draws a non-negative value with digit sprites width pixels apart, offset by the layout
     * origin. Mode 2 right-aligns so the ones digit starts at x - width, mode 1 centres on x, and
     * any other mode left-aligns from x. Afterwards otherCol holds x - offset + width * digitCount
     * and otherRow holds y, both without layout offsets.
     */
    public static void drawNumber(Sprite[] images, int x, int y, int value, int width, int mode) {
        int offset = 0;

        // mode 1 centres the number on x
        if (mode == 1) {
            // The first pass counts digits exactly as the drawing pass does: ten places from 10^9
            // down, leading zeros skipped, the ones place always counted.
            int length = 0;
            int divisor = 1000000000;
            for (int level = 10; level > 0; level--) {
                if ((length != 0) || (value / divisor != 0) || (level <= 1)) {
                    length++;
                }
                divisor /= 10;
            }
            // Half the total width: 345 with width 10 has 3 digits and offset 15, so its digits
            // start at x - 15, x - 5 and x + 5.
            offset = (length * width) / 2;
        }

        int length = 0;
        int divisor = 1000000000;
        for (int level = 10; level > 0; level--) {
            // level <= 1 forces the ones place, so 0 draws a single 0 instead of nothing.
            if ((length != 0) || (value / divisor != 0) || (level <= 1)) {
                if (mode == 2) {
                    // Mode 2 places digits by their place rather than by count: ones at x - width,
                    // tens at x - 2 * width. Example: 345 with width 8 draws at x - 24, x - 16 and
                    // x - 8.
                    Renderer.drawSpriteAt(GameState.layoutX + x - width * level, GameState.layoutY + y, images[value / divisor % 10]);
                } else {
                    Renderer.drawSpriteAt(GameState.layoutX + x - offset + width * length, GameState.layoutY + y, images[value / divisor % 10]);
                }
                length++;
            }
            divisor /= 10;
        }

        GameState.otherCol = x - offset + width * length;
        GameState.otherRow = y;
    }

    /**
     * Draws the history panel centred in a 161 by 152 area plus (x, y), overlaying segments from
     * index (percent - 1) / 10 through 9 after capping percent at 100.
     */
    private static void drawPercentGauge(int x, int y, int percent) {
        if (percent > 100) {
            percent = 100;
        }
        // Example: 35 gives index 3 and overlays segments 3 to 9. Integer division truncates
        // toward zero, so 0 and 1 both give index 0 and overlay all ten.
        int index = (percent - 1) / 10;

        Renderer.drawSpriteAt((GameState.viewWidth - 161 >> 1) + x, (GameState.viewHeight - 152 >> 1) + y, GameImages.historyImage);
        for (GameState.subIndex = index; GameState.subIndex < 10; GameState.subIndex++) {
            Renderer.drawSpriteAt((GameState.viewWidth - 161 >> 1) + x, (GameState.viewHeight - 152 >> 1) + y, GameImages.historyImages[GameState.subIndex]);
        }
    }

    /**
     * Animates the results header: random stars from tick 5 on, and two copies of the clear label
     * that slide in from opposite sides under a simple gravity model, meet at the centre and
     * bounce.
     */
    private static void drawClearLabels() {
        if (GameState.screenTicks >= 5) {
            for (GameState.subIndex = 0; GameState.subIndex < 10; GameState.subIndex++) {
                Renderer.drawSpriteAt(Renderer.randomRange(GameState.viewWidth - 120 >> 1, (GameState.viewWidth - 120 >> 1) + 120), Renderer.randomRange((GameState.viewHeight - 56 >> 1) - 65, (GameState.viewHeight - 56 >> 1) + 56) - 35, GameImages.starImages[Renderer.randomRange(0, 5)]);
            }
        }
        // bounceTime grows by 50 a call and speed gains 50 * t * t / 100000, limited through
        // Renderer.minValue against 700. From rest the speed runs 1, 6 and 17 over the first three
        // calls, moving the offset by 0, 1 and 3 pixels.
        GameState.bounceTime += 50;
        GameState.bounceSpeed = Renderer.minValue(700, GameState.bounceSpeed + 50 * GameState.bounceTime * GameState.bounceTime / 100000);
        GameState.bounceOffset += (GameState.bounceSpeed / 5);
        // At 148 the labels meet at the centre: the offset is clamped, the speed reverses at a
        // sixth of its size and the time restarts, so each bounce is lower. Example: speed 700
        // rebounds as -116, pulling the labels back 23 pixels on that call.
        if (148 < GameState.bounceOffset) {
            GameState.bounceOffset = 148;
            GameState.bounceSpeed = -(GameState.bounceSpeed / 6);
            GameState.bounceTime = 0;
        }
        // The left label sits at centre - 148 + offset and the right one at centre + 148 - offset.
        Renderer.drawSpriteAt(GameState.layoutWidth / 2 - 148 + GameState.bounceOffset, (GameState.viewHeight - 56 >> 1) - 25, GameImages.clearLabelImage);
        Renderer.drawSpriteAt(GameState.layoutWidth / 2 + 148 - GameState.bounceOffset, (GameState.viewHeight - 56 >> 1) - 25, GameImages.clearLabelImage);
    }

    /**
     * Counts the bonuses into the score a tenth at a time over fixed ticks, then after tick 33
     * (mode 9) or 32 (other modes) waits for a confirm key to advance the stage. screenTicks is 1
     * on the first call, because updateResults zeroes it and then increments before calling.
     */
    private void drawScoreScreen() {
        if (GameState.gameMode == 9) {
            drawNumber(GameImages.num2Images, 165, 162, GameState.score, 9, 2);

            // The tenth is fixed at tick 1 and the remainder kept in temp: ticks 1-10 add
            // bonusStep and tick 11 adds temp, so the whole timeBonus lands. Example: 15000 adds
            // 1500 ten times with remainder 0.
            if (GameState.screenTicks == 1) {
                GameState.bonusStep = GameState.timeBonus / 10;
                GameState.temp = GameState.timeBonus % 10;
            }

            // The label blinks on three-tick phases only while bonusStep is exactly 1 and the tick
            // is 11 or below; otherwise it is always shown.
            if ((GameState.screenTicks > 11) || (GameState.bonusStep != 1) || ((GameState.screenTicks / 3) % 2 == 1)) {
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(84, 25, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 10, GameState.layoutY + 84 + 5, 10, 1);
                drawNumber(GameImages.num2Images, 165, 92, GameState.timeBonus, 9, 2);
            }
            if (GameState.screenTicks <= 10) {
                GameState.score += GameState.bonusStep;
            }
            if (GameState.screenTicks == 11) {
                GameState.score += GameState.temp;
            }
            // The moves left appear from tick 17; the moves bonus is split at tick 21, added on
            // ticks 22 to 31, with the remainder at tick 32.
            if (GameState.screenTicks > 16) {
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(85, 25, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 10, GameState.layoutY + 101 + 11, 10, 1);
                drawNumber(GameImages.num2Images, 165, 112, GameState.movesLeft, 9, 2);
            }
            if (GameState.screenTicks == 21) {
                GameState.bonusStep = GameState.movesBonus / 10;
                GameState.temp = GameState.movesBonus % 10;
            }
            if (GameState.screenTicks > 21) {
                if ((GameState.screenTicks > 33) || (GameState.bonusStep != 1) || ((GameState.screenTicks / 3) % 2 == 1)) {
                    FontRenderer.setFontSet(0);
                    FontRenderer.loadText(74, 25, 14, 1, GameState.texts);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 10, GameState.layoutY + 118 + 10 + 8, 10, 1);
                    drawNumber(GameImages.num2Images, 165, 136, GameState.movesBonus, 9, 2);
                }
                if (GameState.screenTicks <= 31) {
                    GameState.score += GameState.bonusStep;
                }
                if (GameState.screenTicks == 32) {
                    GameState.score += GameState.temp;
                }
            }
            GameCanvas.drawHintBar(7, 0);
            // Raw key codes -6 and -5 confirm; 0 means no key and returns with nothing changed;
            // other keys are ignored.
            if (GameState.screenTicks > 33) {
                switch (GameState.pressedKey) {
                    case -6:
                    case -5:
                        // Below stage 100 the stage advances, its seconds are added to the running
                        // play time, and a newly reached stage is saved.
                        if (GameState.stage < 100) {
                            GameState.stage++;
                            GameState.playSeconds += GameState.stageSeconds;
                            // 359999 seconds is 99:59:59, the most that updatePuzzleEnding's
                            // two-digit hour display can show.
                            if (GameState.playSeconds > 359999) {
                                GameState.playSeconds = 359999;
                            }
                            if (GameState.stage > GameState.reachedStage) {
                                GameState.reachedStage = GameState.stage;
                                GameCanvas.saveState();
                            }
                        }
                        // At stage 100 the state is saved and play goes to screen 23 at step 1;
                        // otherwise to screen 21 at step 1 for the next stage.
                        if (GameState.stage >= 100) {
                            GameCanvas.saveState();
                            GameState.screen = 23;
                            GameState.screenStep = 1;
                            return;
                        }
                        GameState.screen = 21;
                        GameState.screenStep = 1;
                        GameImages.setClearLabelLoaded(false);
                        break;
                    case 0:
                        return;
                    default:
                        break;
                }
            }
        } else {
            // Other modes: the eaten count from tick 1, the time left from tick 11, then the time
            // bonus from tick 21.
            drawNumber(GameImages.num2Images, 165, 162, GameState.score, 9, 2);

            if (GameState.screenTicks > 0) {
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(72, 25, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 10, GameState.layoutY + 84 + 5, 10, 1);
                drawNumber(GameImages.num2Images, 165, 92, GameState.eatenCount, 9, 2);
            }

            // Time left is timeLimit minus the stage's elapsed seconds, floored at 0 and split
            // into minutes and seconds. Example: 180 - 47 = 133 shows 02 and 13.
            if (GameState.screenTicks == 9) {
                GameState.temp = GameState.timeLimit - GameState.stageSeconds;
                if (GameState.temp < 0) {
                    GameState.temp = 0;
                }
                GameState.timeDigits[1] = (GameState.temp / 60) % 60;
                GameState.timeDigits[2] = GameState.temp % 60;
            }
            if (GameState.screenTicks > 10) {
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(73, 25, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 10, GameState.layoutY + 101 + 11, 10, 1);
                Renderer.drawSpriteAt(GameState.layoutX + 108 + 15, GameState.layoutY + 101 + 12, GameImages.num2Images[GameState.timeDigits[1] / 10]);
                Renderer.drawSpriteAt(GameState.layoutX + 116 + 15, GameState.layoutY + 101 + 12, GameImages.num2Images[GameState.timeDigits[1] % 10]);
                Renderer.drawSpriteAt(GameState.layoutX + 126 + 15, GameState.layoutY + 101 + 12, GameImages.clearText2Image);
                Renderer.drawSpriteAt(GameState.layoutX + 132 + 15, GameState.layoutY + 101 + 12, GameImages.num2Images[GameState.timeDigits[2] / 10]);
                Renderer.drawSpriteAt(GameState.layoutX + 141 + 15, GameState.layoutY + 101 + 12, GameImages.num2Images[GameState.timeDigits[2] % 10]);
            }

            // Tick 19 splits the time bonus; ticks 21 to 30 add the tenth and tick 31 the
            // remainder. The steady label sits two pixels lower than the blinking one.
            if (GameState.screenTicks == 19) {
                GameState.bonusStep = GameState.timeBonus / 10;
                GameState.temp = GameState.timeBonus % 10;
            }

            if (GameState.screenTicks > 20) {
                if ((GameState.screenTicks > 31) || (GameState.bonusStep != 1)) {
                    FontRenderer.setFontSet(0);
                    FontRenderer.loadText(74, 25, 14, 1, GameState.texts);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 10, GameState.layoutY + 118 + 10 + 10, 10, 1);
                    drawNumber(GameImages.num2Images, 165, 138, GameState.timeBonus, 9, 2);
                } else if ((GameState.screenTicks / 3) % 2 == 1) {
                    FontRenderer.setFontSet(0);
                    FontRenderer.loadText(74, 25, 14, 1, GameState.texts);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 10, GameState.layoutY + 118 + 10 + 8, 10, 1);
                    drawNumber(GameImages.num2Images, 165, 136, GameState.timeBonus, 9, 2);
                }

                if (GameState.screenTicks <= 30) {
                    GameState.score += GameState.bonusStep;
                }
                if (GameState.screenTicks == 31) {
                    GameState.score += GameState.temp;
                }
            }
            GameCanvas.drawHintBar(7, 0);
            if (GameState.screenTicks > 32) {
                switch (GameState.pressedKey) {
                    case -6:
                    case -5:
                        // The stage advances up to 1001, saving whenever it passes reachedStage.
                        if (GameState.stage <= 1000) {
                            GameState.stage++;
                            if (GameState.stage > GameState.reachedStage) {
                                GameState.reachedStage = GameState.stage;
                                GameCanvas.saveState();
                            }
                        }

                        // Finishing stage 10, 20 and so on up to 100 leads to screen 24 at step 1
                        // with the tiles unloaded; these are the stage values updateStory treats
                        // as chapter screens. Stage 1001 leads to screen 25 at step 3, the step
                        // updateClosing starts from.
                        switch (GameState.stage) {
                            case 11:
                            case 21:
                            case 31:
                            case 41:
                            case 51:
                            case 61:
                            case 71:
                            case 81:
                            case 91:
                            case 101:
                                GameState.screen = 24;
                                GameState.screenStep = 1;
                                GameCanvas.images.unloadTiles(0, 161);
                                GameImages.setClearLabelLoaded(false);
                                return;
                            case 1001:
                                GameState.screen = 25;
                                GameState.screenStep = 3;
                                return;
                            default:
                                GameState.screen = 21;
                                GameState.screenStep = 1;
                                GameImages.setClearLabelLoaded(false);
                                break;
                        }
                        break;
                    case 0:
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Results screen: step 1 computes the bonuses and loads images, step 3 paints the static panel
     * into the buffer, and step 4 animates the labels and the tally each frame.
     */
    public final void updateResults() {
        switch (GameState.screenStep) {
            case 1:
                GameState.bounceTime = 0;
                GameState.bounceSpeed = 0;
                GameState.bounceOffset = 0;
                GameState.screenTicks = 0;
                Renderer.useScreen();

                playSound(1, 13);

                // Mode 9 rewards speed and unused moves. Example: stage 23 finished in 14 seconds
                // with 4 moves left gives timeBonus 4000 * 5 = 20000 and movesBonus 4 * 3 * 1000 =
                // 12000, the 3 coming from (22 / 10) % 10 + 1.
                if (GameState.gameMode == 9) {
                    if (GameState.stageSeconds <= 10) {
                        GameState.timeBonus = 5000 * (GameState.movesLeft + 1);
                    } else if (GameState.stageSeconds <= 15) {
                        GameState.timeBonus = 4000 * (GameState.movesLeft + 1);
                    } else if (GameState.stageSeconds <= 20) {
                        GameState.timeBonus = 3000 * (GameState.movesLeft + 1);
                    } else if (GameState.stageSeconds <= 30) {
                        GameState.timeBonus = 2000 * (GameState.movesLeft + 1);
                    } else if (GameState.stageSeconds <= 60) {
                        GameState.timeBonus = 1000 * (GameState.movesLeft + 1);
                    } else if (GameState.stageSeconds <= 120) {
                        GameState.timeBonus = 500 * (GameState.movesLeft + 1);
                    } else {
                        GameState.timeBonus = 0;
                    }
                    GameState.movesBonus = GameState.movesLeft * (((GameState.stage - 1) / 10) % 10 + 1) * 1000;
                } else if (GameState.gameMode == 6) {
                    if (GameState.timeLeft > (GameState.timeLimit / 10) * 9) {
                        GameState.timeBonus = 5000;
                    } else if (GameState.timeLeft >= (GameState.timeLimit / 10) * 8) {
                        GameState.timeBonus = 4000;
                    } else if (GameState.timeLeft >= (GameState.timeLimit / 10) * 7) {
                        GameState.timeBonus = 3000;
                    } else if (GameState.timeLeft >= (GameState.timeLimit / 10) * 6) {
                        GameState.timeBonus = 2000;
                    } else if (GameState.timeLeft >= (GameState.timeLimit / 10) * 5) {
                        GameState.timeBonus = 1000;
                    } else if (GameState.timeLeft >= (GameState.timeLimit / 10) * 3) {
                        GameState.timeBonus = 500;
                    } else {
                        GameState.timeBonus = 0;
                    }
                }

                GameImages.setClearLabelLoaded(true);
                GameCanvas.images.setIceLoaded(true);
                GameState.screenStep = 3;
                break;
            // This step draws into the buffer the ice image, a box, the stage label and number and
            // the score label, so step 4 only adds the moving parts.
            case 3:
                Renderer.selectTarget(true);
                Renderer.drawBuffer();
                Renderer.drawSpriteAt(GameState.viewWidth - 112 >> 1, 12, GameImages.iceImage);
                GameCanvas.hud.drawBox(GameState.screenWidth, 125, 0, 30);
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(120, 50, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, 35 + GameState.layoutX, 68 + GameState.layoutY + 10, 10, 1);
                drawNumber(GameImages.num2Images, 120, 78, GameState.stage, 9, 2);

                FontRenderer.setFontSet(0);
                FontRenderer.loadText(75, 25, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, 10 + GameState.layoutX, 140 + 20 + GameState.layoutY, 10, 1);

                Renderer.useScreen();
                // screenTicks is zeroed again here so that step 4's first frame is tick 1.
                GameState.screenTicks = 0;
                GameState.screenStep = 4;
                break;
            case 4:
                GameState.screenTicks++;
                Renderer.drawBuffer();

                drawClearLabels();
                drawScoreScreen();
                break;
        }
        GameState.pressedKey = 0;
    }

    /**
     * Draws and moves 40 snowflakes diagonally down and left by their speed each call, wrapping
     * those past the left edge to 20 pixels beyond the right and those below the view to 30 above
     * the top. GameBoard.initSnow seeds them at game-over setup.
     */
    private static void drawSnow() {
        for (int i = 0; i < 40; i++) {
            Renderer.drawSpriteAt(GameCanvas.snowFlakes[i].x, GameCanvas.snowFlakes[i].y, GameImages.snowImages[GameCanvas.snowFlakes[i].kind]);
            GameCanvas.snowFlakes[i].x -= GameCanvas.snowFlakes[i].speed;
            GameCanvas.snowFlakes[i].y += GameCanvas.snowFlakes[i].speed;
            if (GameCanvas.snowFlakes[i].x < -27) {
                GameCanvas.snowFlakes[i].x = GameState.viewWidth + 20;
            }
            if (GameCanvas.snowFlakes[i].y > GameState.viewHeight) {
                GameCanvas.snowFlakes[i].y = -30;
            }
        }
    }

    /**
     * Game-over flow. Step 1 saves a new endless best and routes mode 7 to step 4 (new best) or
     * step 3 (no new best), and other modes to step 2, the retry prompt. Steps 3 and 4 return to
     * screen 3; step 2 can also restart play.
     */
    public final void updateGameOver() {
        switch (GameState.screenStep) {
            case 1:
                Renderer.selectTarget(true);
                Renderer.useScreen();
                Renderer.drawBuffer();
                GameBoard.initSnow();
                game.selection = 0;

                playSound(1, 14);
                if (GameState.gameMode == 7)
                    if (GameState.score > GameState.endlessBest) {
                        GameState.endlessBest = GameState.score;
                        GameCanvas.saveState();
                        GameState.screenStep = 4;
                    } else {
                        GameState.screenStep = 3;
                    }
                else {
                    GameState.screenStep = 2;
                }
                // Board tiles are unloaded before the game-over images are loaded.
                GameCanvas.images.unloadTiles(0, 161);
                GameImages.setGameOverLoaded(true);
                break;
            case 2:
                // Pending score popups keep advancing so their values are banked into the score
                // while this screen shows.
                updateFloatingScores();
                Renderer.drawBuffer();
                GameState.screenTicks++;
                drawSnow();

                // Two bands of repeated images run across the full width, 61 pixels apart, placed
                // on an 83-pixel-high area centred in the view.
                for (GameState.index = 0; GameState.index < GameState.viewWidth; GameState.index++) {
                    Renderer.drawSpriteAt(GameState.index, GameState.viewHeight - 83 >> 1, GameImages.gameOverImages[2]);
                }

                for (GameState.index = 0; GameState.index < GameState.viewWidth; GameState.index++) {
                    Renderer.drawSpriteAt(GameState.index, (GameState.viewHeight - 83 >> 1) + 61, GameImages.gameOverImages[3]);
                }

                Renderer.drawSpriteAt(22 + GameState.layoutX, 41 + GameState.layoutY, GameImages.gameOverImages[0]);
                Renderer.drawSpriteAt(86 + GameState.layoutX, 53 + GameState.layoutY, GameImages.gameOverImages[1]);

                FontRenderer.setFontSet(1);
                FontRenderer.loadText(82, 25, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, 18 + GameState.layoutX, 125 + GameState.layoutY, 10, 0);

                FontRenderer.setFontSet(0);
                GameCanvas.drawHintBar(9, 0);
                GameCanvas.drawHintBar(10, 2);
                // Retry goes to screen 21 at step 1. Mode 6 first saves a better stageBest, and
                // mode 9 reloads the saved state through GameCanvas.loadState.
                if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                    GameState.screen = 21;
                    GameState.screenStep = 1;
                    playSound(0, 0);
                    if (GameState.gameMode == 7) {
                        if (GameState.endlessBest < GameState.score) {
                            GameState.endlessBest = GameState.score;
                            GameCanvas.saveState();
                        }
                        GameState.score = 0;
                        GameState.stage = 1;
                    } else if ((GameState.gameMode == 6)) {
                        if (GameState.stageBest < GameState.score) {
                            GameState.stageBest = GameState.score;
                            GameCanvas.saveState();
                        }
                    } else if ((GameState.gameMode == 9)) {
                        GameCanvas.loadState();
                    }
                    GameImages.setGameOverLoaded(false);
                } else if (GameState.pressedKey == GameState.keyRightSoft) {
                    if ((GameState.gameMode == 7)) {
                        if (GameState.endlessBest < GameState.score) {
                            GameState.endlessBest = GameState.score;
                            GameCanvas.saveState();
                        }
                        playSound(0, 0);
                        game.selection = 0;
                        GameState.screen = 3;
                        GameState.screenStep = 1;
                    } else {
                        GameCanvas.saveState();
                        game.selection = 0;
                        playSound(0, 0);
                        GameState.screen = 3;
                        GameState.screenStep = 1;
                    }
                    GameImages.setGameOverLoaded(false);
                }
                break;
            // Step 3 shows the summary without a new best: the stage left-aligned from x 103 and
            // the score centred on x 84 with 10-pixel digits.
            case 3:
                Renderer.drawBuffer();
                GameState.screenTicks++;
                Renderer.setColorRgb(6, 50, 124);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 71, GameState.viewWidth, GameState.layoutY + 156);

                Renderer.setColorRgb(147, 205, 233);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 72, GameState.viewWidth, GameState.layoutY + 153);

                Renderer.setColorRgb(0, 98, 166);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 73, GameState.viewWidth, GameState.layoutY + 73);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 152, GameState.viewWidth, GameState.layoutY + 152);

                Renderer.setColorRgb(0, 124, 210);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 74, GameState.viewWidth, GameState.layoutY + 97);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 127, GameState.viewWidth, GameState.layoutY + 151);

                Renderer.drawSpriteAt(14 + GameState.layoutX, 30 + GameState.layoutY, GameImages.gameOverImages[0]);
                Renderer.drawSpriteAt(93 + GameState.layoutX, 30 + GameState.layoutY, GameImages.gameOverImages[1]);
                FontRenderer.setFontSet(1);
                FontRenderer.loadText(119, 50, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, 40 + GameState.layoutX, 81 + GameState.layoutY, 10, 1);
                drawNumber(GameImages.num2Images, 103, 81, GameState.stage, 10, 0);
                drawNumber(GameImages.num2Images, 84, 106, GameState.score, 10, 1);
                GameCanvas.drawHintBar(7, 0);
                if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                    game.selection = 0;
                    GameState.screen = 3;
                    GameState.screenStep = 1;
                    GameImages.setGameOverLoaded(false);
                    playSound(0, 0);
                }
                break;
            // Step 4 shows the same panel with twenty random stars and a new-best text in place of
            // the stage line.
            case 4:
                Renderer.drawBuffer();
                GameState.screenTicks++;
                Renderer.setColorRgb(6, 50, 124);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 71, GameState.viewWidth, GameState.layoutY + 156);
                Renderer.setColorRgb(147, 205, 233);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 72, GameState.viewWidth, GameState.layoutY + 153);

                Renderer.setColorRgb(0, 98, 166);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 73, GameState.viewWidth, GameState.layoutY + 73);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 152, GameState.viewWidth, GameState.layoutY + 152);

                Renderer.setColorRgb(0, 124, 210);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 74, GameState.viewWidth, GameState.layoutY + 97);
                Renderer.fillRectSpanAlt(0, GameState.layoutY + 127, GameState.viewWidth, GameState.layoutY + 151);

                Renderer.drawSpriteAt(14 + GameState.layoutX, 30 + GameState.layoutY, GameImages.gameOverImages[0]);
                Renderer.drawSpriteAt(93 + GameState.layoutX, 30 + GameState.layoutY, GameImages.gameOverImages[1]);
                GameState.subIndex = 0;
                while (GameState.subIndex < 20) {
                    Renderer.drawSpriteAt(Renderer.randomRange(GameState.layoutX + 0, GameState.layoutX + 175), Renderer.randomRange(GameState.layoutY + 71, GameState.layoutY + 156), GameImages.starImages[Renderer.randomRange(0, 5)]);
                    GameState.subIndex++;
                }

                FontRenderer.setFontSet(0);
                FontRenderer.loadText(83, 50, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX, GameState.layoutY + 89, 10, 0);

                GameCanvas.drawHintBar(7, 0);
                drawNumber(GameImages.num2Images, 84, 106, GameState.score, 10, 1);
                if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                    game.selection = 0;
                    GameState.screen = 3;
                    GameState.screenStep = 1;
                    GameImages.setGameOverLoaded(false);
                    playSound(0, 0);
                }
                break;
        }
        GameState.pressedKey = 0;
    }

    /**
     * Loads pattern tile from /img/I_Back[tile].pngnx, repeats it from the origin in width by
     * height steps and releases it, so it only suits a persistent target. Counts add one for the
     * partial edge: viewWidth 176 with width 44 gives 5 columns, one more than needed when the
     * width divides exactly. Uses GameState.row and col as counters.
     */
    private static void drawBackgroundTiles(int tile, int width, int height) {
        Sprite sprite;
        Renderer.loadSprite(sprite = new Sprite(), new StringBuffer("/img/I_Back[").append(tile).append("].pngnx").toString());
        int blocksY = (GameState.viewHeight / height) + 1;
        int blocksX = (GameState.viewWidth / width) + 1;
        for (GameState.row = 0; GameState.row < blocksY; GameState.row++) {
            for (GameState.col = 0; GameState.col < blocksX; GameState.col++) {
                Renderer.drawSpriteAt(GameState.col * width, GameState.row * height, sprite);
            }
        }
        sprite.releaseImage();
    }

    /**
     * Chapter and story screens chosen by stage: 0 is the opening story page, 1 the first intro,
     * 11 to 91 the chapter-clear screens, 101 the ending, and other stages do nothing. Within
     * each, step 1 paints the buffer, step 2 runs the frame, and an unhandled step breaks out of
     * levelSwitch without drawing.
     */
    public final void updateStory() {
        // pieceTotal is set to -1 on every call, so the stage-complete test in
        // updateFloatingScores cannot match a non-negative cleared count.
        GameState.pieceTotal = -1;
        levelSwitch:
        switch (GameState.stage) {
            // Story page: step 1 paints black with the plain border, loops track 8 and sets
            // started. Step 2 draws text page storyPage, which nothing here changes after setting
            // it to 0, vertically centred from FontRenderer's page metrics.
            case 0:
                switch (GameState.screenStep) {
                    case 1:
                        Renderer.selectTarget(true);
                        Renderer.fillScreenRgb(0, 0, 0);
                        drawBorder(0);
                        playSound(2, 8);
                        Renderer.useScreen();
                        Renderer.clearCounter(4);
                        GameState.storyPage = 0;
                        GameState.screenStep = 2;
                        started = true;
                        break;
                    case 2:
                        break;
                    default:
                        break levelSwitch;
                }
                Renderer.drawBuffer();
                Renderer.setColor(0);
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(70, 20, 14, 1, GameState.texts);
                FontRenderer.drawPageAt(Renderer.activeGraphics, (GameState.viewWidth >> 1) - 80, (GameState.viewHeight >> 1) - 10 - ((FontRenderer.linesPerPage / 2) * FontRenderer.charHeight + 2), 2, GameState.storyPage, 0);
                GameCanvas.drawHintBar(30, 0);

                // Confirming sets both stage and reachedStage to 1, saves, and returns to step 1,
                // so the next call runs the stage-1 intro; started is still true, so that intro
                // keeps this buffer.
                if ((GameState.pressedKey == GameState.keyLeftSoft) || (GameState.pressedKey == GameState.keySelect)) {
                    GameState.stage = 1;
                    GameState.reachedStage = 1;
                    GameCanvas.saveState();
                    GameState.screenStep = 1;
                }
                break;
            // First intro: step 1 repaints the buffer unless started is set and then loads the
            // ready text; step 2 draws the gauge, the first banner and a bobbing arrow every
            // frame.
            case 1:
                switch (GameState.screenStep) {
                    case 1:
                        GameCanvas.images.setIceLoaded(true);
                        if (!started) {
                            Renderer.selectTarget(true);
                            Renderer.fillScreenRgb(0, 0, 0);
                            Renderer.drawSpriteAt(GameState.viewWidth - 112 >> 1, (GameState.viewHeight - 300 >> 1) + 20, GameImages.iceImage);
                            GameCanvas.images.setHistoryLoaded(true);
                            drawPercentGauge(0, 33, GameState.stage);
                            GameCanvas.images.setHistoryLoaded(false);
                            drawBorder(0);
                            Renderer.useScreen();
                        }
                        GameImages.setReadyTextLoaded(true);
                        GameState.screenTicks = 0;
                        GameState.screenStep = 2;
                        break;
                    case 2:
                        break;
                    default:
                        break levelSwitch;
                }
                Renderer.drawBuffer();
                Renderer.drawSpriteAt(GameState.viewWidth - 112 >> 1, (GameState.viewHeight - 300 >> 1) + 20, GameImages.iceImage);
                GameCanvas.images.setHistoryLoaded(true);
                drawPercentGauge(0, 33, GameState.stage);
                GameCanvas.images.setHistoryLoaded(false);
                GameState.screenTicks++;
                // index alternates every three ticks and nudges the arrow up and down by one
                // pixel.
                GameState.index = ((GameState.screenTicks / 3) % 2);
                Renderer.drawSpriteAt(GameState.layoutX + 34, GameState.layoutY + 133, GameImages.readyTextImages[0]);
                Renderer.drawSpriteAt(GameState.layoutX + 34 + 25, GameState.layoutY + 133 - 17 + GameState.index, GameImages.arrowImage);
                // pause popup
                if (GameState.quitAsked) {
                    // Quit popup: confirm goes to screen 3 and stops sound, and the right soft key
                    // dismisses it. The break skips the normal hint bar and keys for this frame,
                    // so one key cannot both close the popup and start play.
                    GameCanvas.hud.drawBand(120, 128, 0);
                    GameCanvas.hud.drawPanel(110, 100, 4);
                    FontRenderer.setFontSet(2);
                    FontRenderer.loadText(118, 18, 14, 1, GameState.texts);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);
                    GameCanvas.drawHintBar(9, 0);
                    GameCanvas.drawHintBar(10, 2);

                    if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                        GameState.screen = 3;
                        GameState.screenStep = 1;
                        started = false;
                        GameImages.setReadyTextLoaded(false);
                        GameCanvas.soundPlayer.stopClip();
                        GameState.quitAsked = false;
                    } else if (GameState.pressedKey == GameState.keyRightSoft) {
                        GameState.quitAsked = false;
                    }
                    break;
                }
                GameCanvas.drawHintBar(7, 0);
                // Confirm starts the stage at screen 21, step 1; the right soft key opens the quit
                // popup from the next frame on.
                if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                    playSound(0, 0);
                    GameState.screen = 21;
                    GameState.screenStep = 1;
                    started = false;
                } else if (GameState.pressedKey == GameState.keyRightSoft) {
                    GameState.quitAsked = true;
                }
                GameCanvas.drawHintBar(22, 2);
                break;

            // Chapter-clear screen after stages 10, 20 and so on: earlier badges, the current
            // chapter's blinking gauge segment and banner, then flashes and a new badge, then the
            // next chapter's banner with its arrow.
            case 11:
            case 21:
            case 31:
            case 41:
            case 51:
            case 61:
            case 71:
            case 81:
            case 91:
                switch (GameState.screenStep) {
                    case 1:
                        GameCanvas.images.setIceLoaded(true);
                        Renderer.selectTarget(true);
                        Renderer.drawSpriteAt(GameState.viewWidth - 112 >> 1, (GameState.viewHeight - 300 >> 1) + 20, GameImages.iceImage);
                        drawBackgroundTiles(1, 44, 25);
                        GameCanvas.images.setHistoryLoaded(true);
                        drawPercentGauge(0, 33, GameState.stage);
                        GameImages.unloadHistoryImage();
                        drawBorder(0);
                        Renderer.useScreen();
                        GameImages.setReadyTextLoaded(true);
                        GameState.screenTicks = 0;
                        GameState.screenStep = 2;
                        break;
                    case 2:
                        break;
                    default:
                        break levelSwitch;
                }
                Renderer.drawBuffer();
                // Ticks freeze while the quit popup is open, so the sequence pauses with it.
                if (!GameState.quitAsked) {
                    GameState.screenTicks++;
                }

                // (stage - 11) / 10 is the chapter just finished, counted from 0, and the loop
                // draws badges for the chapters before it. Example: stage 31 draws badges 0 and 1
                // and works on chapter 2.
                for (GameState.index = 0; GameState.index < (GameState.stage - 11) / 10; GameState.index++) {
                    Renderer.drawSpriteAt(GameState.layoutX + GameState.badgeXs[GameState.index] + 17, GameState.layoutY + GameState.badgeYs[GameState.index], GameImages.clearBadgeImage);
                }

                GameState.index = ((GameState.screenTicks / 3) % 2);

                if (GameState.screenTicks == 1) {
                    playSound(1, 1);
                }

                // Ticks 1 to 29 blink gauge segment ((stage - 1) / 10) - 1, which for stage 31 is
                // 2, the same chapter.
                if (GameState.screenTicks < 30) {
                    if (GameState.index == 1) {
                        Renderer.drawSpriteAt((GameState.viewWidth - 161 >> 1), (GameState.viewHeight - 152 >> 1) + 13, GameImages.historyImages[((GameState.stage - 1) / 10) - 1]);
                    }
                    Renderer.drawSpriteAt(GameState.layoutX + GameState.badgeXs[(GameState.stage - 11) / 10], GameState.layoutY + GameState.badgeYs[(GameState.stage - 11) / 10], GameImages.readyTextImages[(GameState.stage - 11) / 10]);
                } else if (GameState.screenTicks < 46) {
                    // Ticks 30 to 39 each start one flash in slot tick - 30, if that slot is idle,
                    // at a random spot stored in fixed point by shifting left 4; ticks 40 to 45
                    // only let them run out.
                    if ((GameState.screenTicks < 40) && (GameCanvas.clearFlashes[GameState.screenTicks - 30].state == 0)) {
                        GameCanvas.clearFlashes[GameState.screenTicks - 30].state = 1;
                        GameCanvas.clearFlashes[GameState.screenTicks - 30].timer = 0;
                        GameCanvas.clearFlashes[GameState.screenTicks - 30].x = (Renderer.randomRange(12, 148) << 4);
                        GameCanvas.clearFlashes[GameState.screenTicks - 30].y = (Renderer.randomRange(47, 165) << 4);
                    }

                    Renderer.drawSpriteAt(GameState.layoutX + GameState.badgeXs[(GameState.stage - 11) / 10] + 17, GameState.layoutY + GameState.badgeYs[(GameState.stage - 11) / 10], GameImages.clearBadgeImage);

                    if (!GameState.quitAsked) {
                        updateFlashes();
                    }
                } else {
                    Renderer.drawSpriteAt(GameState.layoutX + GameState.badgeXs[(GameState.stage - 11) / 10] + 17, GameState.layoutY + GameState.badgeYs[(GameState.stage - 11) / 10], GameImages.clearBadgeImage);
                    // From tick 46 the next chapter's banner and bobbing arrow appear at its badge
                    // slot, one index higher.
                    Renderer.drawSpriteAt(GameState.layoutX + GameState.badgeXs[((GameState.stage - 11) / 10) + 1], GameState.layoutY + GameState.badgeYs[((GameState.stage - 11) / 10) + 1], GameImages.readyTextImages[((GameState.stage - 11) / 10) + 1]);
                    Renderer.drawSpriteAt(GameState.layoutX + GameState.badgeXs[((GameState.stage - 11) / 10) + 1] + 25, GameState.layoutY + GameState.badgeYs[((GameState.stage - 11) / 10) + 1] - 17 + GameState.index, GameImages.arrowImage);
                }
                // pause popup
                if (GameState.quitAsked) {
                    GameCanvas.hud.drawBand(120, 128, 0);
                    GameCanvas.hud.drawPanel(110, 100, 4);
                    FontRenderer.setFontSet(2);
                    FontRenderer.loadText(118, 18, 14, 1, GameState.texts);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);
                    GameCanvas.drawHintBar(9, 0);
                    GameCanvas.drawHintBar(10, 2);

                    if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                        GameState.screen = 3;
                        GameState.screenStep = 1;
                        GameCanvas.images.setHistoryLoaded(false);
                        GameImages.setReadyTextLoaded(false);
                        GameCanvas.soundPlayer.stopClip();
                        GameState.quitAsked = false;
                    } else if (GameState.pressedKey == GameState.keyRightSoft) {
                        GameState.quitAsked = false;
                    }
                    break;
                }
                GameCanvas.drawHintBar(7, 0);
                if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                    // Confirm before tick 30 jumps to the flash phase; from tick 30 on it starts
                    // the next stage at screen 21.
                    if (GameState.screenTicks < 30) {
                        GameState.screenTicks = 30;
                    } else {
                        GameState.screen = 21;
                        GameState.screenStep = 1;
                        GameCanvas.images.setHistoryLoaded(false);
                        GameImages.setReadyTextLoaded(false);
                    }
                } else if (GameState.pressedKey == GameState.keyRightSoft) {
                    GameState.quitAsked = true;
                }
                GameCanvas.drawHintBar(22, 2);
                break;

            // Ending after stage 100: step 1 paints the buffer, plays sound 7 and loads the
            // congratulation image; step 2 scrolls a text upward; steps 3 and 4 show two panels,
            // each left with the left soft key, the last going to screen 21.
            case 101:
                switch (GameState.screenStep) {
                    case 1:
                        GameCanvas.images.setIceLoaded(true);
                        Renderer.selectTarget(true);
                        Renderer.drawSpriteAt(GameState.viewWidth - 112 >> 1, (GameState.viewHeight - 300 >> 1) + 20, GameImages.iceImage);
                        drawBackgroundTiles(1, 44, 25);
                        GameCanvas.images.setHistoryLoaded(true);
                        drawPercentGauge(0, 33, GameState.stage);
                        GameCanvas.images.setHistoryLoaded(false);
                        drawBorder(0);
                        Renderer.useScreen();
                        // Counter 4 drives the step-2 scroll, so it restarts here.
                        Renderer.clearCounter(4);
                        GameState.screenTicks = 0;
                        playSound(1, 7);
                        GameState.screenStep = 2;
                        GameImages.setCongratulationLoaded(true);
                        break;
                    case 2:
                        break;
                    case 3:
                        GameState.screenTicks++;
                        GameState.index = ((GameState.screenTicks / 5) % 2);
                        Renderer.drawBuffer();
                        Renderer.setColorRgb(6, 50, 124);
                        Renderer.fillRectSpanAlt(0, GameState.layoutY + 71, GameState.viewWidth, GameState.layoutY + 160);
                        Renderer.setColorRgb(147, 205, 233);
                        Renderer.fillRectSpanAlt(0, GameState.layoutY + 72, GameState.viewWidth, GameState.layoutY + 157);
                        Renderer.setColorRgb(0, 98, 166);
                        Renderer.fillRectSpanAlt(0, GameState.layoutY + 73, GameState.viewWidth, GameState.layoutY + 156);
                        Renderer.setColorRgb(0, 124, 210);
                        Renderer.fillRectSpanAlt(0, GameState.layoutY + 74, GameState.viewWidth, GameState.layoutY + 155);
                        FontRenderer.setFontSet(0);
                        FontRenderer.loadText(21, 14, 14, 1, GameState.texts);
                        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 55, GameState.layoutY + 77, 10, 0);
                        FontRenderer.setFontSet(1);
                        FontRenderer.loadText(77, 14, 14, 1, GameState.texts);
                        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 100, 5, 0);
                        GameState.subIndex = 0;
                        while (GameState.subIndex < 20) {
                            Renderer.drawSpriteAt(Renderer.randomRange(GameState.layoutX + 3, GameState.layoutX + 168), Renderer.randomRange(GameState.layoutY + 11, GameState.layoutY + 80), GameImages.starImages[Renderer.randomRange(0, 5)]);
                            GameState.subIndex++;
                        }
                        Renderer.drawSpriteAt(GameState.layoutWidth / 2, GameState.layoutY + 26 + GameState.index, GameImages.congratulationImage);
                        GameCanvas.drawHintBar(7, 0);
                        if (GameState.pressedKey == GameState.keyLeftSoft) {
                            Renderer.clearCounter(4);
                            GameState.screenStep = 4;
                        }
                        // break levelSwitch skips the shared step-2 drawing below the inner
                        // switch; steps 3 and 4 draw everything themselves.
                        break levelSwitch;
                    case 4:
                        GameState.screenTicks++;
                        GameState.index = ((GameState.screenTicks / 5) % 2);
                        Renderer.drawBuffer();
                        Renderer.setColorRgb(6, 50, 124);
                        Renderer.fillRectSpanAlt(0, GameState.layoutY + 71, GameState.viewWidth, GameState.layoutY + 160);
                        Renderer.setColorRgb(147, 205, 233);
                        Renderer.fillRectSpanAlt(0, GameState.layoutY + 72, GameState.viewWidth, GameState.layoutY + 157);
                        Renderer.setColorRgb(0, 98, 166);
                        Renderer.fillRectSpanAlt(0, GameState.layoutY + 73, GameState.viewWidth, GameState.layoutY + 156);
                        Renderer.setColorRgb(0, 124, 210);
                        Renderer.fillRectSpanAlt(0, GameState.layoutY + 74, GameState.viewWidth, GameState.layoutY + 155);
                        GameCanvas.hud.drawBox(153, 98, 0, 17);
                        FontRenderer.setFontSet(0);
                        FontRenderer.loadText(21, 14, 14, 1, GameState.texts);
                        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 55, GameState.layoutY + 77, 10, 0);
                        FontRenderer.setFontSet(1);
                        FontRenderer.loadText(78, 15, 14, 1, GameState.texts);
                        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 100, 10, 0);
                        GameState.subIndex = 0;
                        while (GameState.subIndex < 20) {
                            Renderer.drawSpriteAt(Renderer.randomRange(GameState.layoutX + 3, GameState.layoutX + 168), Renderer.randomRange(GameState.layoutY + 11, GameState.layoutY + 80), GameImages.starImages[Renderer.randomRange(0, 5)]);
                            GameState.subIndex++;
                        }
                        GameCanvas.drawHintBar(7, 0);
                        Renderer.drawSpriteAt(GameState.layoutWidth / 2, GameState.layoutY + 26 + GameState.index, GameImages.congratulationImage);
                        if (GameState.pressedKey == GameState.keyLeftSoft) {
                            GameState.screenTicks = 0;
                            GameState.screenStep = 1;
                            GameState.screen = 21;
                            GameImages.setCongratulationLoaded(false);
                        }
                        break levelSwitch;
                    default:
                        break levelSwitch;
                }
                // Shared step-2 frame, reached through the inner switch's plain break.
                GameState.screenTicks++;
                GameState.index = ((GameState.screenTicks / 5) % 2);
                Renderer.drawBuffer();
                GameState.subIndex = 0;
                while (GameState.subIndex < 20) {
                    Renderer.drawSpriteAt(Renderer.randomRange(GameState.layoutX + 3, GameState.layoutX + 168), Renderer.randomRange(GameState.layoutY + 11, GameState.layoutY + 80), GameImages.starImages[Renderer.randomRange(0, 5)]);
                    GameState.subIndex++;
                }
                // scrolling text, skipped to the next step once the counter runs out
                if (Renderer.getCounter(4) < 16400) {
                    // The text rises one pixel per 80 counter units from the bottom edge; at 16400
                    // it has risen 205 pixels and the step ends.
                    GameState.row = Renderer.getCounter(4) / 80;
                } else {
                    GameState.screenTicks = 0;
                    Renderer.clearCounter(4);
                    GameState.screenStep = 3;
                }
                FontRenderer.setFontSet(1);
                FontRenderer.loadText(79, 20, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, (GameState.viewWidth >> 1) - 80, GameState.viewHeight - GameState.row, 5, 0);
                Renderer.drawSpriteAt(GameState.layoutWidth / 2, GameState.layoutY + 26 + GameState.index, GameImages.congratulationImage);
                GameCanvas.drawHintBar(71, 0);
                if (GameState.pressedKey == GameState.keyLeftSoft) {
                    GameState.screenTicks = 0;
                    Renderer.clearCounter(4);
                    GameState.screenStep = 3;
                }
                break;
            default:
                break;
        }

        GameState.pressedKey = 0;
    }

    /**
     * Puzzle-mode ending: step 1 plays sound 7, unloads the tiles and loads the congratulation
     * image, then falls into step 2, which shows the total play time and score until confirm
     * returns to screen 3.
     */
    public final void updatePuzzleEnding() {
        switch (GameState.screenStep) {
            case 1:
                playSound(1, 7);
                GameState.screenStep = 2;
                GameCanvas.images.unloadTiles(0, 161);
                GameImages.setCongratulationLoaded(true);
            case 2:
                Renderer.drawBuffer();
                GameCanvas.hud.drawBox(GameState.screenWidth, 125, 0, 30);
                GameState.screenTicks++;
                GameState.index = ((GameState.screenTicks / 5) % 2);
                GameState.subIndex = 0;
                while (GameState.subIndex < 20) {
                    Renderer.drawSpriteAt(Renderer.randomRange(GameState.layoutX + 3, GameState.layoutX + 168), Renderer.randomRange(GameState.layoutY + 11, GameState.layoutY + 80), GameImages.starImages[Renderer.randomRange(0, 5)]);
                    GameState.subIndex++;
                }

                Renderer.drawSpriteAt(GameState.layoutWidth / 2, GameState.layoutY + 26 + GameState.index, GameImages.congratulationImage);
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(86, 50, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 18, GameState.layoutY + 80, 10, 1);

                FontRenderer.loadText(75, 50, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 18, GameState.layoutY + 97, 10, 1);

                // playSeconds is split into hours, minutes and seconds, each drawn as two digits:
                // 3725 shows 01, 02 and 05.
                GameState.timeDigits[0] = (GameState.playSeconds / 60) / 60;
                GameState.timeDigits[1] = (GameState.playSeconds / 60) % 60;
                GameState.timeDigits[2] = GameState.playSeconds % 60;

                Renderer.drawSpriteAt(GameState.layoutX + 83, GameState.layoutY + 97, GameImages.num2Images[GameState.timeDigits[0] / 10]);
                Renderer.drawSpriteAt(GameState.layoutX + 92, GameState.layoutY + 97, GameImages.num2Images[GameState.timeDigits[0] % 10]);
                Renderer.drawSpriteAt(GameState.layoutX + 104, GameState.layoutY + 97, GameImages.clearText2Image);
                Renderer.drawSpriteAt(GameState.layoutX + 112, GameState.layoutY + 97, GameImages.num2Images[GameState.timeDigits[1] / 10]);
                Renderer.drawSpriteAt(GameState.layoutX + 121, GameState.layoutY + 97, GameImages.num2Images[GameState.timeDigits[1] % 10]);
                Renderer.drawSpriteAt(GameState.layoutX + 133, GameState.layoutY + 97, GameImages.clearText2Image);
                Renderer.drawSpriteAt(GameState.layoutX + 141, GameState.layoutY + 97, GameImages.num2Images[GameState.timeDigits[2] / 10]);
                Renderer.drawSpriteAt(GameState.layoutX + 150, GameState.layoutY + 97, GameImages.num2Images[GameState.timeDigits[2] % 10]);

                FontRenderer.loadText(87, 50, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 18, GameState.layoutY + 140, 10, 1);
                // The score is right-aligned with its ones digit at x 149 before the layout
                // offset.
                drawNumber(GameImages.num2Images, 158, 140, GameState.score, 9, 2);

                GameCanvas.drawHintBar(7, 0);
                if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                    game.selection = 0;
                    GameCanvas.soundPlayer.stopClip();
                    GameState.screen = 3;
                    GameState.screenStep = 1;
                    GameImages.setCongratulationLoaded(false);
                }
                break;
        }
        GameState.pressedKey = 0;
    }

    /**
     * Closing screen, reached from the results screen at stage 1001: step 3 paints the background,
     * saves, seeds two columns of fifteen tile indexes and plays sound 7; step 4 scrolls the
     * columns in opposite directions and waits for confirm to return to screen 3.
     */
    public final void updateClosing() {
        switch (GameState.screenStep) {
            case 3:
                Renderer.selectTarget(true);
                drawBackground();
                GameCanvas.saveState();
                for (GameState.index = 0; GameState.index < 15; GameState.index++) {
                    // The left column holds tiles 146 to 160 from top to bottom, and the right
                    // column the same set reversed.
                    GameState.leftColumnTiles[GameState.index] = 146 + GameState.index;
                    GameState.rightColumnTiles[GameState.index] = 160 - GameState.index;
                }
                Renderer.useScreen();

                playSound(1, 7);

                GameState.screenTicks = 0;
                GameState.screenStep = 4;

                GameImages.setClearLabelLoaded(true);
                // Board images are loaded only when tile 140 is missing; step 4 draws tiles 146 to
                // 160 from the same table.
                if (GameImages.tileImages[140] == null) {
                    GameCanvas.images.loadBoardImages();
                }
                break;
            case 4:
                GameState.screenTicks++;
                Renderer.drawBuffer();

                // dropDistance is one cell in pixels: the spacing between tiles and the scroll
                // length before the columns rotate.
                int dropDistance = GameState.cellSizeFixed >> 4;
                for (GameState.index = 0; GameState.index < 15; GameState.index++) {
                    // The left column moves down by screenTicks and the right one up, both
                    // starting 80 pixels above the layout origin.
                    Renderer.drawSpriteAt(GameState.layoutX + 8, GameState.layoutY - 80 + dropDistance * GameState.index + GameState.screenTicks, GameImages.tileImages[GameState.leftColumnTiles[GameState.index]]);
                    Renderer.drawSpriteAt(GameState.layoutX + 148, GameState.layoutY - 80 + dropDistance * GameState.index - GameState.screenTicks, GameImages.tileImages[GameState.rightColumnTiles[GameState.index]]);
                }

                // after one tile of scrolling, rotate both columns by one tile
                if (GameState.screenTicks == dropDistance) {
                    // Swaps from the front move the right column's first tile to its end, matching
                    // its upward motion, and the backward pass moves the left column's last tile
                    // to its front. Example: left 146..160 becomes 160, 146, ..., 159. With ticks
                    // back at 0 each tile sits where its neighbour was, so the scroll looks
                    // continuous.
                    for (GameState.index = 0; GameState.index < 14; GameState.index++) {
                        GameState.temp = GameState.rightColumnTiles[GameState.index];
                        GameState.rightColumnTiles[GameState.index] = GameState.rightColumnTiles[GameState.index + 1];
                        GameState.rightColumnTiles[GameState.index + 1] = GameState.temp;
                    }

                    for (GameState.index = 14; GameState.index > 0; GameState.index--) {
                        GameState.temp = GameState.leftColumnTiles[GameState.index];
                        GameState.leftColumnTiles[GameState.index] = GameState.leftColumnTiles[GameState.index - 1];
                        GameState.leftColumnTiles[GameState.index - 1] = GameState.temp;
                    }
                    GameState.screenTicks = 0;
                }

                for (GameState.subIndex = 0; GameState.subIndex < 10; GameState.subIndex++) {
                    Renderer.drawSpriteAt(Renderer.randomRange(GameState.layoutX + 28, GameState.layoutX + 149), Renderer.randomRange(GameState.layoutY + 28, GameState.layoutY + 87), GameImages.starImages[Renderer.randomRange(0, 5)]);
                }

                Renderer.drawSpriteAt(GameState.layoutX + 80, GameState.layoutY + 11, GameImages.stage3Image);
                Renderer.drawSpriteAt(GameState.layoutWidth / 2, GameState.layoutY + 30, GameImages.clearLabelImage);
                Renderer.drawSpriteAt(GameState.layoutWidth / 2, GameState.layoutY + 30, GameImages.clearLabelImage);
                FontRenderer.setFontSet(1);
                FontRenderer.loadText(76, 25, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 8, GameState.layoutY + 90, 5, 0);

                GameCanvas.drawHintBar(7, 0);
                // Confirm stops sound, unloads the label and tiles, and returns to screen 3 at
                // step 1.
                if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                    GameState.screenTicks = 0;
                    GameState.screen = 3;
                    GameState.screenStep = 1;
                    GameCanvas.soundPlayer.stopClip();
                    GameImages.setClearLabelLoaded(false);
                    GameCanvas.images.unloadTiles(0, 161);
                }
                break;
        }
        GameState.pressedKey = 0;
    }

    /**
     * Pause menu over the last frame: mode 7 offers four entries (texts 55 to 58) and other modes
     * five (texts 59 to 63), the highlighted one in font set 1. Up and down wrap around and play
     * sound 10; confirm acts on game.selection.
     */
    public final void updatePauseMenu() {
        Renderer.drawBuffer();
        GameState.screenTicks++;
        GameCanvas.hud.drawBand(140, 154, 0);
        GameCanvas.hud.drawPanel(119, 117, 0);
        GameCanvas.drawHintBar(7, 0);
        if (GameState.gameMode == 7) {
            for (int i = 0; i < 4; i++) {
                if (game.selection == i) {
                    FontRenderer.setFontSet(1);
                } else {
                    FontRenderer.setFontSet(2);
                }
                FontRenderer.loadText(55 + i, 50, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, 65 + GameState.layoutX, 60 + GameState.layoutY + i * 22, 10, 0);
            }

            if (GameState.pressedKey == GameState.keyDown) {
                // down
                if (++game.selection == 4) {
                    game.selection = 0;
                }
                playSound(1, 10);
            } else if (GameState.pressedKey == GameState.keyUp) {
                // up
                if (--game.selection == -1) {
                    game.selection = 3;
                }
                playSound(1, 10);
            } else if ((GameState.pressedKey == Canvas.KEY_NUM1) || (GameState.pressedKey == Canvas.KEY_NUM2) || (GameState.pressedKey == Canvas.KEY_NUM3) || (GameState.pressedKey == Canvas.KEY_NUM4) || (GameState.pressedKey == Canvas.KEY_NUM5) || (GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                // enter
                switch (game.selection) {
                    case 0:
                        // Resume: primes hurryMusic from the time left and stops sound so the play
                        // loop starts the matching track, rebuilds the board buffer, draws the HUD
                        // once and returns to screen 22 at step 2, which skips the setup that
                        // resets the stage clocks.
                        if (GameState.timeLeft > ((GameState.timeLimit / 10) * 3)) {
                            GameState.hurryMusic = 0;
                        } else {
                            GameState.hurryMusic = 1;
                        }

                        playSound(0, 0);
                        Renderer.selectTarget(true);
                        drawBackground();
                        drawBoard();
                        drawBorder(1);
                        Renderer.useScreen();
                        Renderer.drawBuffer();
                        if ((GameState.gameMode == 6) || (GameState.gameMode == 9)) {
                            drawSkyOverlay();
                        }
                        drawLevelNumber();
                        drawPieces();
                        drawBadge();
                        drawProgressBar();
                        GameState.screen = 22;
                        GameState.screenStep = 2;
                        break;
                    case 1:
                        game.selection = 0;
                        GameState.screen = 17;
                        GameState.screenStep = 1;
                        // Screens 17, 18 and 40 are entered with returnScreen set to 35.
                        GameState.returnScreen = 35;
                        break;
                    case 2:
                        game.selection = 0;
                        GameState.screen = 18;
                        GameState.screenStep = 1;
                        GameState.returnScreen = 35;
                        break;
                    case 3:
                        GameState.returnScreen = 35;
                        GameState.screen = 40;
                        break;
                }
            }
        } else {
            for (int i = 0; i < 5; i++) {
                if (game.selection == i) {
                    FontRenderer.setFontSet(1);
                } else {
                    FontRenderer.setFontSet(2);
                }
                FontRenderer.loadText(59 + i, 50, 14, 1, GameState.texts);
                FontRenderer.drawPage(Renderer.activeGraphics, 65 + GameState.layoutX, 49 + GameState.layoutY + i * 22, 10, 0);
            }
            if (GameState.pressedKey == GameState.keyDown) {
                // down
                if (++game.selection == 5) {
                    game.selection = 0;
                }
                playSound(1, 10);
            } else if (GameState.pressedKey == GameState.keyUp) {
                // up
                if (--game.selection == -1) {
                    game.selection = 4;
                }
                playSound(1, 10);
            } else if ((GameState.pressedKey == GameState.keySelect) || (GameState.pressedKey == GameState.keyLeftSoft)) {
                // enter
                switch (game.selection) {
                    case 0:
                        if (GameState.timeLeft > ((GameState.timeLimit / 10) * 3)) {
                            GameState.hurryMusic = 0;
                        } else {
                            GameState.hurryMusic = 1;
                        }
                        playSound(0, 0);
                        Renderer.selectTarget(true);
                        drawBackground();
                        drawBoard();
                        drawBorder(1);
                        Renderer.useScreen();
                        Renderer.drawBuffer();
                        if ((GameState.gameMode == 6) || (GameState.gameMode == 9)) {
                            drawSkyOverlay();
                        }
                        drawLevelNumber();
                        drawPieces();
                        drawBadge();
                        drawProgressBar();
                        GameState.screen = 22;
                        GameState.screenStep = 2;
                        break;
                    case 1:
                        // Retry: mode 6 rolls the score back to stageStartScore, recorded when the
                        // ready countdown ended, and the stage restarts at screen 21.
                        if (GameState.gameMode == 6) {
                            GameState.score = GameState.stageStartScore;
                        }
                        GameState.screen = 21;
                        GameState.screenStep = 1;
                        break;
                    case 2:
                        game.selection = 0;
                        GameState.screen = 17;
                        GameState.screenStep = 1;
                        GameState.returnScreen = 35;
                        break;
                    case 3:
                        game.selection = 0;
                        GameState.screen = 18;
                        GameState.screenStep = 1;
                        GameState.returnScreen = 35;
                        break;
                    case 4:
                        GameState.returnScreen = 35;
                        GameState.screen = 40;
                        break;
                }
            }
        }
        GameState.pressedKey = 0;
    }

    public static void playSound(int mode, int track) {
        // 0 stop, 1 play once, otherwise loop
        if (GameState.soundOn == 0) {
            return;
        }
        if (mode == 0) {
            soundMode = 0;
            GameCanvas.soundPlayer.stopClip();
        } else if (mode == 1) {
            soundMode = 1;
            // Starting any clip, one-shot or looping, clears counter 8.
            Renderer.clearCounter(8);
            GameCanvas.soundPlayer.play(track, false);
        } else {
            soundMode = 2;
            Renderer.clearCounter(8);
            GameCanvas.soundPlayer.play(track, true);
        }
    }
}
