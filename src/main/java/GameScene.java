public final class GameScene {

    public GameCanvas game;
    public static GameBoard hud;
    public boolean started = false;

    public static int musicMode;

    public GameScene(GameCanvas game) {
        this.game = game;
        hud = new GameBoard(this);
    }

    private void drawBadge() {
        if ((GameState.sliderX == 6) || (GameState.sliderX == 7)) {
            drawNumber(GameImages.num2Images, GameState.tempX - 3 - GameState.soundOn, 1 - GameState.musicOn, GameState.highlight, 8, 2);
        } else if (GameState.sliderX == 9) {
            FontRenderer.setFontSet(1);
            FontRenderer.loadText(121, 25, 14, 1, GameState.fontData);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.tempX - 19, 0, 10, 2);
            drawNumber(GameImages.num2Images, GameState.tempX - 4 - GameState.soundOn, 1 - GameState.musicOn, GameState.dataPos, 8, 2);
        }
    }

    private static void updateFlashes() {
        for (GameState.comboCount = 0; GameState.comboCount < 10; GameState.comboCount++) {
            switch (GameCanvas.slotHolders[GameState.comboCount].state) {
                case 0:
                    break;
                case 1:
                    if (GameCanvas.slotHolders[GameState.comboCount].timer == 4) {
                        GameCanvas.slotHolders[GameState.comboCount].state = 2;
                        GameCanvas.slotHolders[GameState.comboCount].timer = 0;
                    } else {
                        GameCanvas.slotHolders[GameState.comboCount].timer++;
                    }
                    break;
                case 2:
                    GameCanvas.slotHolders[GameState.comboCount].state = 3;
                    break;
                case 3:
                    GameCanvas.slotHolders[GameState.comboCount].state = 0;
                    GameCanvas.slotHolders[GameState.comboCount].timer = 0;
                    GameCanvas.slotHolders[GameState.comboCount].x = 0;
                    GameCanvas.slotHolders[GameState.comboCount].y = 0;
                    break;
            }
        }
    }

    private static void updateFloatingScores() {
        for (GameState.comboCount = 0; GameState.comboCount < 10; GameState.comboCount++) {
            GameCanvas.frameHolders[GameState.comboCount].prevX = GameCanvas.frameHolders[GameState.comboCount].x;
            GameCanvas.frameHolders[GameState.comboCount].prevY = GameCanvas.frameHolders[GameState.comboCount].y;
            switch (GameCanvas.frameHolders[GameState.comboCount].state) {
                case 0:
                    break;
                case 1:
                    if (GameCanvas.frameHolders[GameState.comboCount].timer == 1) {
                        GameCanvas.frameHolders[GameState.comboCount].state = 2;
                    }
                    GameCanvas.frameHolders[GameState.comboCount].timer--;
                    break;
                case 2:
                    Renderer.drawSpriteAt(GameCanvas.frameHolders[GameState.comboCount].x, GameCanvas.frameHolders[GameState.comboCount].y - (GameCanvas.frameHolders[GameState.comboCount].phase * 4) + 1, GameImages.scoreNumImages[10]);
                    GameState.pieceType = 100000;
                    GameState.lineCount = 0;
                    int i = 1;
                    for (GameState.levelNumber = 0; GameState.levelNumber < 6; GameState.levelNumber++) {
                        if ((GameState.lineCount != 0) || ((GameCanvas.frameHolders[GameState.comboCount].value / GameState.pieceType) != 0)) {
                            GameState.lineCount = 1;
                            Renderer.drawSpriteAt(GameCanvas.frameHolders[GameState.comboCount].x + (12 * i), GameCanvas.frameHolders[GameState.comboCount].y - (GameCanvas.frameHolders[GameState.comboCount].phase * 4), GameImages.scoreNumImages[(GameCanvas.frameHolders[GameState.comboCount].value / GameState.pieceType) % 10]);
                            i++;
                        }
                        GameState.pieceType /= 10;
                    }
                    if (GameCanvas.frameHolders[GameState.comboCount].phase < 6) {
                        GameCanvas.frameHolders[GameState.comboCount].phase++;
                    } else {
                        GameCanvas.frameHolders[GameState.comboCount].state = 0;
                        GameCanvas.frameHolders[GameState.comboCount].x = 0;
                        GameCanvas.frameHolders[GameState.comboCount].y = 0;
                        GameCanvas.frameHolders[GameState.comboCount].phase = 0;
                        GameState.highlight += GameCanvas.frameHolders[GameState.comboCount].value;
                        if ((GameState.sliderX == 6) || (GameState.sliderX == 9)) {
                            if (GameState.volume == GameState.musicIndex) {
                                GameState.pieceSlotA = Renderer.getCounter(5) / 1000;
                                GameState.boardFlag = 33;
                                GameState.hitCount = 1;
                            }
                        }
                        GameCanvas.frameHolders[GameState.comboCount].value = 0;
                    }
                    break;
            }
        }
    }

    private static void drawProgressBar() {
        GameState.barLength = GameState.tempX - 32 - 21;
        GameState.lineCount = GameState.barLength - ((GameState.barLength * GameState.fpsCounter) / GameState.fpsValue);
        if ((GameState.sliderX == 7) || (GameState.sliderX == 6)) {
            if (GameState.fpsCounter > (GameState.fpsValue / 10) * 5) {
                for (int x = 32; x < GameState.tempX - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.tempY - 11, GameImages.timeBarImages[1]);
                }
                for (int x = (32 + GameState.lineCount); x < GameState.tempX - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.tempY - 11, GameImages.timeBarImages[3]);
                }
                Renderer.drawSpriteAt(29, GameState.tempY - 11, GameImages.timeBarImages[0]);
                Renderer.drawSpriteAt(GameState.tempX - 23, GameState.tempY - 11, GameImages.timeBarImages[2]);
            } else if (GameState.fpsCounter > (GameState.fpsValue / 10) * 3) {
                for (int x = 32; x < GameState.tempX - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.tempY - 11, GameImages.timeBarImages[5]);
                }
                for (int x = (32 + GameState.lineCount); x < GameState.tempX - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.tempY - 11, GameImages.timeBarImages[7]);
                }
                Renderer.drawSpriteAt(29, GameState.tempY - 11, GameImages.timeBarImages[4]);
                Renderer.drawSpriteAt(GameState.tempX - 23, GameState.tempY - 11, GameImages.timeBarImages[6]);
            } else {
                for (int x = 32; x < GameState.tempX - 22; x++) {
                    Renderer.drawSpriteAt(x, GameState.tempY - 11, GameImages.timeBarImages[9]);
                }
                for (int x = (32 + GameState.lineCount); x < GameState.tempX - 22; x++) {
                    if (GameState.fpsCounter > (GameState.fpsValue / 10) * 2) {
                        Renderer.drawSpriteAt(x, GameState.tempY - 11, GameImages.timeBarImages[11]);
                    } else {
                        Renderer.drawSpriteAt(x, GameState.tempY - 11, GameImages.timeBarImages[11 + (GameState.touchCount % 3)]);
                    }
                }
                Renderer.drawSpriteAt(29, GameState.tempY - 11, GameImages.timeBarImages[8]);
                Renderer.drawSpriteAt(GameState.tempX - 23, GameState.tempY - 11, GameImages.timeBarImages[10]);
            }
            if ((GameState.fpsCounter < 10) && (GameState.fpsCounter > 0)) {
                Renderer.drawSpriteAt(GameState.tempX - 43, GameState.tempY - 52, GameImages.hurryUpImage);
                Renderer.drawSpriteAt(GameState.tempX - 43 + 7, GameState.tempY - 52 + 5, GameImages.num2Images[GameState.fpsCounter]);
            }
        }
    }

    private static void animateItems() {
        if (Renderer.getCounter(2) > 10000) {
            for (GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++) {
                if (GameCanvas.primarySprites[GameState.comboCount].type >= 146) {
                    switch (GameCanvas.primarySprites[GameState.comboCount].phase) {
                        case 0:
                            GameCanvas.primarySprites[GameState.comboCount].phase++;
                            break;
                        case 1:
                            Renderer.drawSpriteAt(GameState.boardWidth + (GameCanvas.primarySprites[GameState.comboCount].x >> 4), GameState.boardHeight + (GameCanvas.primarySprites[GameState.comboCount].y >> 4), GameImages.shineImages[GameCanvas.primarySprites[GameState.comboCount].phase - 1]);
                            GameCanvas.primarySprites[GameState.comboCount].phase++;
                            break;
                        case 2:
                            Renderer.drawSpriteAt(GameState.boardWidth + (GameCanvas.primarySprites[GameState.comboCount].x >> 4), GameState.boardHeight + (GameCanvas.primarySprites[GameState.comboCount].y >> 4), GameImages.shineImages[GameCanvas.primarySprites[GameState.comboCount].phase - 1]);
                            GameCanvas.primarySprites[GameState.comboCount].phase++;
                            break;
                        case 3:
                            Renderer.drawSpriteAt(GameState.boardWidth + (GameCanvas.primarySprites[GameState.comboCount].x >> 4), GameState.boardHeight + (GameCanvas.primarySprites[GameState.comboCount].y >> 4), GameImages.shineImages[GameCanvas.primarySprites[GameState.comboCount].phase - 1]);
                            GameCanvas.primarySprites[GameState.comboCount].phase = 0;
                            Renderer.clearCounter(2);
                            break;
                    }
                }
            }
        }
    }

    private static void drawComboPopup() {
        if (GameCanvas.menuModel.state == 1) {
            if (GameCanvas.menuModel.frame == 4) {
                GameCanvas.menuModel.state = 0;
                GameCanvas.menuModel.x = 0;
                GameCanvas.menuModel.y = 0;
                GameCanvas.menuModel.value = 0;
                GameCanvas.menuModel.timer = 0;
                GameCanvas.menuModel.frame = 0;
                return;
            }
            GameCanvas.menuModel.timer++;
            GameCanvas.menuModel.frame = GameCanvas.menuModel.timer / 2;
            Renderer.drawSpriteAt(GameState.soundOn + GameCanvas.menuModel.x, GameState.musicOn + GameCanvas.menuModel.y, GameImages.comboImage);
            if (GameCanvas.menuModel.value < 10) {
                Renderer.drawSpriteAt(GameState.soundOn + GameCanvas.menuModel.x + 22, GameState.musicOn + GameCanvas.menuModel.y + 9, GameImages.num2Images[GameCanvas.menuModel.value % 10]);
                return;
            }
            Renderer.drawSpriteAt(GameState.soundOn + GameCanvas.menuModel.x + 22, GameState.musicOn + GameCanvas.menuModel.y + 9, GameImages.num2Images[GameCanvas.menuModel.value / 10]);
            Renderer.drawSpriteAt(GameState.soundOn + GameCanvas.menuModel.x + 32, GameState.musicOn + GameCanvas.menuModel.y + 9, GameImages.num2Images[GameCanvas.menuModel.value % 10]);
        }
    }

    private static void drawPopupText() {
        GameState.popupTimer++;
        for (GameState.pieceType = 0; GameState.pieceType < 10; GameState.pieceType++) {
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
            GameState.keyHeld = 0;
        }
    }

    private static void drawTileSprites() {
        GameState.comboCount = ((GameState.touchCount / 3) % 2);
        for (GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++) {
            for (GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++) {
                if ((GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] <= 161)) {
                    if ((GameState.sliderY == 1) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.chaosImages[GameState.comboCount]);
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4) - 14, GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.chaosImages[8]);
                        if (GameState.comboCount == 1) {
                            Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4) - 13, GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4) + 12, GameImages.chaosImages[9]);
                        }
                    } else if ((GameState.fallSpeed == 1) && (GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.chaosImages[2 + GameState.comboCount]);
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4) + 6, GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4) - 23, GameImages.chaosImages[8]);
                        if (GameState.comboCount == 1) {
                            Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4) + 7, GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4) - 12, GameImages.chaosImages[9]);
                        }
                    } else if ((GameState.sliderY == 8) && (GameState.boardGrid[GameState.fallSpeed][9] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.chaosImages[4 + GameState.comboCount]);
                        Renderer.drawSpriteAt(GameState.boardWidth + (((GameState.sliderY * GameState.keyReleased) + GameState.keyReleased) >> 4) + 0, GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.chaosImages[8]);
                        if (GameState.comboCount == 1) {
                            Renderer.drawSpriteAt(GameState.boardWidth + (((GameState.sliderY * GameState.keyReleased) + GameState.keyReleased) >> 4) + 1, GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4) + 12, GameImages.chaosImages[9]);
                        }
                    } else if ((GameState.fallSpeed == 9) && (GameState.boardGrid[10][GameState.sliderY] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.chaosImages[6 + GameState.comboCount]);
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4) + 6, GameState.boardHeight + (((GameState.fallSpeed * GameState.keyReleased) + GameState.keyReleased) >> 4), GameImages.chaosImages[8]);
                        if (GameState.comboCount == 1) {
                            Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4) + 7, GameState.boardHeight + (((GameState.fallSpeed * GameState.keyReleased) + GameState.keyReleased) >> 4) + 12, GameImages.chaosImages[9]);
                        }
                    }
                }
            }
        }
    }

    private static void drawTileHighlights() {
        for (GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++) {
            for (GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++) {
                if ((GameState.sliderY == 1) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1] == 162) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161)) {
                    if ((GameState.touchCount % 4) == 0) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.dangerImages[4]);
                    }
                } else if ((GameState.fallSpeed == 1) && (GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY] == 162) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161)) {
                    if ((GameState.touchCount % 4) == 0) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.dangerImages[4]);
                    }
                } else if ((GameState.sliderY == 8) && (GameState.boardGrid[GameState.fallSpeed][9] == 162) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161)) {
                    if ((GameState.touchCount % 4) == 0) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.dangerImages[4]);
                    }
                } else if ((GameState.fallSpeed == 9) && (GameState.boardGrid[10][GameState.sliderY] == 162) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161)) {
                    if ((GameState.touchCount % 4) == 0) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.dangerImages[4]);
                    }
                }
            }
        }
    }

    public final void update() {
        for (GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++) {
            GameCanvas.secondaryLayers[GameState.comboCount].prevX = GameCanvas.secondaryLayers[GameState.comboCount].x;
            GameCanvas.secondaryLayers[GameState.comboCount].prevY = GameCanvas.secondaryLayers[GameState.comboCount].y;
            GameCanvas.secondaryLayers[GameState.comboCount].x = GameCanvas.primaryLayers[GameState.comboCount].prevX = GameCanvas.primaryLayers[GameState.comboCount].x;
            GameCanvas.secondaryLayers[GameState.comboCount].y = GameCanvas.primaryLayers[GameState.comboCount].prevY = GameCanvas.primaryLayers[GameState.comboCount].y;
            GameCanvas.primaryLayers[GameState.comboCount].x = GameCanvas.primarySprites[GameState.comboCount].prevX = GameCanvas.primarySprites[GameState.comboCount].x;
            GameCanvas.primaryLayers[GameState.comboCount].y = GameCanvas.primarySprites[GameState.comboCount].prevY = GameCanvas.primarySprites[GameState.comboCount].y;
            if (GameCanvas.primarySprites[GameState.comboCount].spawnDelay != 0) {
                GameCanvas.primarySprites[GameState.comboCount].spawnDelay--;
            }
            if (GameState.cursor == 0) {
                if ((GameState.touchCount % 4) == 0) {
                    GameState.cursor = -1;
                } else if ((GameCanvas.secondaryLayers[GameState.comboCount].prevX == GameCanvas.secondaryLayers[GameState.comboCount].x) && (GameCanvas.secondaryLayers[GameState.comboCount].prevY == GameCanvas.secondaryLayers[GameState.comboCount].y)) {
                    if ((GameCanvas.primaryLayers[GameState.comboCount].prevX == GameCanvas.primaryLayers[GameState.comboCount].x) && (GameCanvas.primaryLayers[GameState.comboCount].prevY == GameCanvas.primaryLayers[GameState.comboCount].y)) {
                        if ((GameCanvas.primarySprites[GameState.comboCount].prevX == GameCanvas.primarySprites[GameState.comboCount].x) && (GameCanvas.primarySprites[GameState.comboCount].prevY == GameCanvas.primarySprites[GameState.comboCount].y)) {
                            if ((GameState.comboCount < 10) && (GameCanvas.slotHolders[GameState.comboCount].state == 1)) {
                                GameState.cursor = -1;
                            } else if ((GameState.comboCount < 10) && (GameCanvas.frameHolders[GameState.comboCount].state != 0)) {
                                GameState.cursor = -1;
                            } else if (GameCanvas.primarySprites[GameState.comboCount].phase == 1) {
                                GameState.cursor = -1;
                            } else if (GameState.fpsCounter < ((GameState.fpsValue / 10) * 2)) {
                                GameState.cursor = -1;
                            }
                        } else {
                            GameState.cursor = -1;
                        }
                    } else {
                        GameState.cursor = -1;
                    }
                } else {
                    GameState.cursor = -1;
                }
            }
        }
        switch (GameState.hitCount) {
            case 0:
                break;
            case 1:
                Renderer.drawBuffer();
                Renderer.clearCounter(1);
                Renderer.clearCounter(2);
                Renderer.clearCounter(3);
                Renderer.clearCounter(5);
                GameState.pieceSlotA = 0;
                GameState.lives = Renderer.randomRange(0, 2);
                GameState.eatenCount = 0;
                GameState.markerIndex = -1;
                GameState.hitCount = 2;
                if ((GameState.sliderX == 6) || (GameState.sliderX == 9)) {
                    Renderer.drawSpriteAt(GameState.tempX - 18, GameState.tempY - 17, GameImages.undoImage);
                }
                Renderer.drawSpriteAt(1, GameState.tempY - 17, GameImages.arrowImage);
            case 2:
                GameState.touchCount++;
                if (GameState.bestScore == 2) {
                    if ((GameState.fpsCounter > ((GameState.fpsValue / 10) * 3)) && (GameState.totalRows == 0)) {
                        if (musicMode != 2) {
                            if (musicMode == 0)
                                setMusic(2, GameState.lives + 18);
                        }
                        GameState.totalRows = 1;
                    } else if ((GameState.fpsCounter <= ((GameState.fpsValue / 10) * 3)) && (GameState.totalRows == 1)) {
                        if (musicMode != 2) {
                            if (musicMode == 0)
                                setMusic(2, GameState.lives + 2 + 18);
                        }
                        GameState.totalRows = 0;
                    }
                }
                GameBoard.updateDirection();
                GameBoard.saveOrLoadState();
                hud.movePieces();
                GameBoard.advanceSprites();
                GameBoard.updateTimer();

                if (((GameState.turnCount == 50) || (GameState.turnCount == 52) || (GameState.turnCount == 54) || (GameState.turnCount == 56) || (GameState.turnCount == GameState.stateD) || (GameState.turnCount == GameState.stateE) || (GameState.turnCount == GameState.stateF) || (GameState.turnCount == GameState.stateG)) && (GameState.turnCount == GameState.spawnCount)) {
                    hud.startMoving(GameState.spawnCount);
                }

                if (GameBoard.anyMoving()) {
                    GameState.speedLevel = 1;
                    GameState.cursor = -1;
                } else {
                    GameState.speedLevel = 0;
                    GameState.difficulty = 0;
                    GameState.numCount = 0;
                    GameState.deathCount = 0;
                    hud.clearMatches();
                    if (GameState.sliderX == 7) {
                        if (GameState.mouseY >= GameState.keyState) {
                            GameState.mouseY = 0;
                            GameState.keyState = (((GameState.dragY - 1) / 10) + 1) * 10;
                            GameState.keyHeld = 1;
                            GameState.popupTimer = 0;
                            if (GameState.dragY < 100) {
                                if (GameState.bestScore == 1) {
                                    setMusic(1, 4);
                                }
                                GameState.dragY++;

                                // every tenth level the board tiles switch to the next set
                                if (((GameState.dragY - 1) % 10) == 0) {
                                    for (GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++) {
                                        for (GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++) {
                                            if (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 120) {
                                                GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] += 12;
                                            } else if (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 140) {
                                                GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] += 2;
                                            }
                                        }
                                    }
                                    Renderer.selectTarget(true);
                                    drawBackground();
                                    drawBoard();
                                    drawBorder(1);
                                    Renderer.useMainBuffer();
                                    GameState.cursor = -1;
                                }
                                GameBoard.placeInitialPieces();
                            }
                        }
                        hud.spawnPieces();
                    } else if ((GameState.sliderX == 9) && (GameState.dataPos == 0)) {
                        if (GameState.volume != GameState.musicIndex) {
                            GameState.boardFlag = 34;
                            GameState.hitCount = 1;
                        }
                    }
                }
                if (GameState.turnCount == GameState.stateB) {
                    Renderer.useMainBuffer();
                    GameCanvas.pauser.stopClip();
                    GameState.boardFlag = 35;
                    game.selection = 0;
                }

                if (GameState.cursor != 0) {
                    Renderer.drawBuffer();
                    drawTileSprites();
                    drawEntities();
                    drawCells();
                    drawTileHighlights();
                    updateFlashes();
                    updateFloatingScores();
                    drawComboPopup();
                    animateItems();
                    drawProgressBar();
                    drawBadge();
                    drawLevelNumber();
                    if ((GameState.sliderX == 6) || (GameState.sliderX == 9)) {
                        drawSkyOverlay();
                    }
                    if (GameState.keyHeld == 1) {
                        drawPopupText();
                    }
                    if ((GameState.sliderX == 6) || (GameState.sliderX == 9)) {
                        Renderer.drawSpriteAt(GameState.tempX - 18, GameState.tempY - 17, GameImages.undoImage);
                    }
                    Renderer.drawSpriteAt(1, GameState.tempY - 17, GameImages.arrowImage);
                }

                if (GameState.pressState == 1) {
                    GameState.pressState = 2;
                }
                if (GameState.pauseFlag == 1) {
                    GameState.spawnCount = -50;
                    GameState.pauseFlag = 0;
                }
                GameState.cursor = 0;
                break;
        }
        GameState.turnCount = 0;
    }

    private static void drawEntities() {
        for (GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++) {
            if (GameCanvas.primaryLayers[GameState.comboCount].frame >= 0) {
                Renderer.drawSpriteAt(GameState.boardWidth + (GameCanvas.secondaryLayers[GameState.comboCount].x >> 4), GameState.boardHeight + (GameCanvas.secondaryLayers[GameState.comboCount].y >> 4), GameImages.shadowImages[GameCanvas.secondaryLayers[GameState.comboCount].frame]);
                Renderer.drawSpriteAt(GameState.boardWidth + (GameCanvas.primaryLayers[GameState.comboCount].x >> 4), GameState.boardHeight + (GameCanvas.primaryLayers[GameState.comboCount].y >> 4), GameImages.shadowImages[GameCanvas.primaryLayers[GameState.comboCount].frame]);
            }
        }
    }

    private static void drawCells() {
        for (GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++) {
            if (GameCanvas.primarySprites[GameState.comboCount].type > 0) {
                Renderer.drawSpriteAt(GameState.boardWidth + (GameCanvas.primarySprites[GameState.comboCount].x >> 4), GameState.boardHeight + (GameCanvas.primarySprites[GameState.comboCount].y >> 4), GameImages.tileImages[GameCanvas.primarySprites[GameState.comboCount].type]);
            }
        }
    }

    private static void drawTile(int x, int y, int index) {
        if (GameImages.tileImages[index] == null) {
            GameImages.tileImages[index] = new Sprite();
            Renderer.loadSprite(GameImages.tileImages[index], new StringBuffer("/img/I_Tile[").append(index).append("].pngnx").toString());
        }
        Renderer.drawSpriteAt(x, y, GameImages.tileImages[index]);
    }

    private void drawBoard() {
        if ((((GameState.dragY - 1) / 10) % 10) == 0) {
            Renderer.setColorRgb(0, 24, 61);
        } else if ((((GameState.dragY - 1) / 10) % 10) == 1) {
            Renderer.setColorRgb(2, 30, 0);
        } else if ((((GameState.dragY - 1) / 10) % 10) == 2) {
            Renderer.setColorRgb(2, 30, 0);
        } else if ((((GameState.dragY - 1) / 10) % 10) == 3) {
            Renderer.setColorRgb(86, 53, 6);
        } else if ((((GameState.dragY - 1) / 10) % 10) == 4) {
            Renderer.setColorRgb(11, 12, 26);
        } else if ((((GameState.dragY - 1) / 10) % 10) == 5) {
            Renderer.setColorRgb(11, 33, 66);
        } else if ((((GameState.dragY - 1) / 10) % 10) == 6) {
            Renderer.setColorRgb(44, 3, 1);
        } else if ((((GameState.dragY - 1) / 10) % 10) == 7) {
            Renderer.setColorRgb(44, 3, 1);
        } else if ((((GameState.dragY - 1) / 10) % 10) == 8) {
            Renderer.setColorRgb(11, 33, 66);
        } else if ((((GameState.dragY - 1) / 10) % 10) == 9) {
            Renderer.setColorRgb(11, 33, 66);
        }

        for (GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++) {
            for (GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++) {
                if ((GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 120) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] <= 161))
                    Renderer.fillRectSpanAlt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4) + (GameState.keyReleased >> 4) - 1, GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4) + (GameState.keyReleased >> 4) - 1);
                if (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 140) {
                    drawTile(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameState.boardGrid[GameState.fallSpeed][GameState.sliderY]);
                }
            }
        }
        GameCanvas.menuScreen.unloadTiles(0, 140);

        for (GameState.fallSpeed = 0; GameState.fallSpeed < 10; GameState.fallSpeed++) {
            for (GameState.sliderY = 0; GameState.sliderY < 9; GameState.sliderY++) {
                if (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == 161) {
                    Renderer.fillRectSpanAlt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4) + (GameState.keyReleased >> 4) - 1, GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4) + (GameState.keyReleased >> 4) - 1);
                }
            }
        }

        for (GameState.fallSpeed = 1; GameState.fallSpeed < 10; GameState.fallSpeed++) {
            for (GameState.sliderY = 1; GameState.sliderY < 9; GameState.sliderY++) {
                if (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == 161) {
                    if ((GameState.sliderY == 1) && (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.dangerImages[0]);
                    } else if ((GameState.fallSpeed == 1) && (GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.dangerImages[1]);
                    } else if ((GameState.sliderY == 8) && (GameState.boardGrid[GameState.fallSpeed][9] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY + 1) * GameState.keyReleased >> 4), GameState.boardHeight + ((GameState.fallSpeed * GameState.keyReleased) >> 4), GameImages.dangerImages[2]);
                    } else if ((GameState.fallSpeed == 9) && (GameState.boardGrid[10][GameState.sliderY] == 162)) {
                        Renderer.drawSpriteAt(GameState.boardWidth + ((GameState.sliderY * GameState.keyReleased) >> 4), GameState.boardHeight + ((GameState.fallSpeed + 1) * GameState.keyReleased >> 4), GameImages.dangerImages[3]);
                    }
                }
            }
        }
    }

    private void drawBackground() {
        if ((GameState.boardFlag != 21) && (GameState.boardFlag != 35)
                || ((((GameState.dragY - 1) / 10) % 10) == 0)) {
            drawBackgroundTiles(1, 44, 25);
        } else {
            if ((((GameState.dragY - 1) / 10) % 10) == 1) {
                drawBackgroundTiles(2, 45, 49);
            } else if ((((GameState.dragY - 1) / 10) % 10) == 2) {
                drawBackgroundTiles(3, 40, 30);
            } else if ((((GameState.dragY - 1) / 10) % 10) == 3) {
                drawBackgroundTiles(4, 60, 59);
            } else if ((((GameState.dragY - 1) / 10) % 10) == 4) {
                drawBackgroundTiles(5, 20, 20);
            } else if ((((GameState.dragY - 1) / 10) % 10) == 5) {
                drawBackgroundTiles(6, 74, 68);
            } else if ((((GameState.dragY - 1) / 10) % 10) == 6) {
                drawBackgroundTiles(7, 48, 50);
            } else if ((((GameState.dragY - 1) / 10) % 10) == 7) {
                drawBackgroundTiles(8, 66, 48);
            } else if ((((GameState.dragY - 1) / 10) % 10) == 8) {
                drawBackgroundTiles(9, 54, 68);
            } else if ((((GameState.dragY - 1) / 10) % 10) == 9) {
                drawBackgroundTiles(10, 41, 53);
            }
        }
    }

    private void drawLevelNumber() {
        drawNumber(GameImages.num2Images, 20 - GameState.soundOn, 1 - GameState.musicOn, GameState.dragY, 8, 0);
    }

    private void drawResultScreen() {
        if (GameState.touchCount == 1) {
            setMusic(1, 5);
        }
        if (GameState.touchCount < 16) {
            Renderer.drawSpriteAt(GameState.tempX - 112 >> 1, GameState.tempY - 110 >> 1, GameImages.witchImage);
            if ((GameState.sliderX == 6) || (GameState.sliderX == 9)) {
                GameState.fallSpeed = 20;
                if (GameState.dragY <= 100) {
                    Renderer.drawSpriteAt(GameState.tempX - 66 >> 1, (GameState.tempY - 19 >> 1) - 25, GameImages.readyTextImages[(GameState.dragY - 1) / 10]);
                    GameState.fallSpeed = 0;
                }
                Renderer.drawSpriteAt(GameState.tempX - 59 >> 1, (GameState.tempY - 16 >> 1) - GameState.fallSpeed, GameImages.stage3Image);

                if (GameState.dragY < 10) {
                    drawNumber(GameImages.num2Images, 80, 113 - GameState.fallSpeed, GameState.dragY, 8, 0);
                } else if (GameState.dragY < 100) {
                    drawNumber(GameImages.num2Images, 76, 113 - GameState.fallSpeed, GameState.dragY, 8, 0);
                } else if (GameState.dragY < 1000) {
                    drawNumber(GameImages.num2Images, 72, 113 - GameState.fallSpeed, GameState.dragY, 8, 0);
                } else {
                    drawNumber(GameImages.num2Images, 68, 113 - GameState.fallSpeed, GameState.dragY, 8, 0);
                }
            } else {
                Renderer.drawSpriteAt(GameState.tempX - 102 >> 1, (GameState.tempY - 40 >> 1) - 10, GameImages.panicImage);
            }
        } else if (GameState.touchCount < 26) {
            Renderer.drawSpriteAt(GameState.tempX - 112 >> 1, GameState.tempY - 110 >> 1, GameImages.witchImage);

            if (GameState.touchCount == 16) {
                setMusic(1, 6);
            }

            Renderer.drawSpriteAt(GameState.tempX - 114 >> 1, (GameState.tempY - 63 >> 1) - 10, GameImages.startImage);
        }

        if ((GameState.touchCount >= 26) || (GameState.turnCount != 0)) {
            GameState.speedLevel = 0;
            GameState.difficulty = 0;
            GameState.numCount = 0;
            GameState.deathCount = 0;
            GameState.dragX = GameState.highlight;
            GameState.boardFlag = 22;
            GameState.hitCount = 1;
            GameState.touchCount = 0;
            setMusic(0, 0);
            GameCanvas.menuScreen.setIceLoaded(false);
        }
        GameState.turnCount = 0;
    }

    private static void drawSkyOverlay() {
        if (GameState.dragY <= 6) {
            Renderer.setColorRgb(6, 50, 124);
            Renderer.fillRectSpanAlt(0, GameState.tempY - 86, GameState.tempX, GameState.tempY - 19);
            Renderer.setColorRgb(147, 205, 233);
            Renderer.fillRectSpanAlt(0,
                    GameState.tempY - 86 + 1,
                    GameState.tempX,
                    GameState.tempY - 19 - 3 - 1);
            Renderer.setColorRgb(0, 98, 166);
            Renderer.fillRectSpanAlt(0,
                    GameState.tempY - 86 + 1 + 1,
                    GameState.tempX,
                    GameState.tempY - 19 - 3 - 1 - 1);
            Renderer.setColorRgb(0, 124, 210);
            Renderer.fillRectSpanAlt(0,
                    GameState.tempY - 86 + 1 + 1 + 1,
                    GameState.tempX,
                    GameState.tempY - 19 - 3 - 1 - 1 - 1);
            GameState.comboCount = 14;
            GameState.fallSpeed = 0;
            FontRenderer.setFontSet(2);
            if ((GameState.dragY == 3) && (GameState.sliderX != 6)) {
                FontRenderer.loadText(69, 25, 10, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, 29 + GameState.soundOn, GameState.tempY - 80, 7, 0);
            } else {
                FontRenderer.loadText(64 + (GameState.dragY - 1), 25, 10, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, 29 + GameState.soundOn, GameState.tempY - 80, 7, 0);
            }
        }
    }

    private void drawBorder(int variant) {
        game.loadMainImages("layout");

        // top
        for (GameState.comboCount = 0; GameState.comboCount < GameState.tempX; GameState.comboCount++) {
            Renderer.drawImageAt(GameState.comboCount, 0, game.mainImages[1]);
        }

        // left
        for (GameState.comboCount = 0; GameState.comboCount < GameState.tempY; GameState.comboCount++) {
            Renderer.drawImageAt(0, GameState.comboCount, game.mainImages[3]);
        }

        // right
        for (GameState.comboCount = 0; GameState.comboCount < GameState.tempY; GameState.comboCount++) {
            Renderer.drawImageAt(GameState.tempX - 3, GameState.comboCount, game.mainImages[4]);
        }

        // bottom
        for (GameState.comboCount = 0; GameState.comboCount < GameState.tempX; GameState.comboCount++) {
            Renderer.drawImageAt(GameState.comboCount, GameState.tempY - 3, game.mainImages[6]);
        }

        if (variant == 1) {
            Renderer.drawImageAt(0, 0, game.mainImages[8]);
            Renderer.drawImageAt(GameState.tempX - 86, 0, game.mainImages[9]);
            Renderer.drawImageAt(0, GameState.tempY - 49, game.mainImages[10]);
            Renderer.drawImageAt(GameState.tempX - 42, GameState.tempY - 25, game.mainImages[11]);
        } else {
            Renderer.drawImageAt(0, 0, game.mainImages[0]);
            Renderer.drawImageAt(GameState.tempX - 27, 0, game.mainImages[2]);
            Renderer.drawImageAt(0, GameState.tempY - 26, game.mainImages[5]);
            Renderer.drawImageAt(GameState.tempX - 27, GameState.tempY - 26, game.mainImages[7]);
        }

        game.releaseMainImages();
    }

    public final void drawStage() {
        switch (GameState.hitCount) {
            case 1:
                setMusic(0, 0);
                Renderer.selectTarget(true);
                GameCanvas.menuScreen.loadBoardImages();
                drawBackground();
                hud.loadLevel();
                if (GameState.sliderX == 7) {
                    hud.placeRandomPieces();
                }
                drawBoard();
                drawBorder(1);
                Renderer.useMainBuffer();
                GameState.touchCount = 0;
                GameState.keyPressed = 0;
                GameCanvas.menuModel.state = 0;
                GameCanvas.menuModel.x = 0;
                GameCanvas.menuModel.y = 0;
                GameCanvas.menuModel.value = 0;
                GameCanvas.menuModel.timer = 0;
                GameCanvas.menuModel.frame = 0;
                for (GameState.comboCount = 0; GameState.comboCount < 10; GameState.comboCount++) {
                    GameCanvas.slotHolders[GameState.comboCount].state = 0;
                    GameCanvas.slotHolders[GameState.comboCount].x = 0;
                    GameCanvas.slotHolders[GameState.comboCount].y = 0;
                    GameCanvas.slotHolders[GameState.comboCount].timer = 0;
                }
                if (GameState.fpsCounter > ((GameState.fpsValue / 10) * 3)) {
                    GameState.totalRows = 0;
                } else {
                    GameState.totalRows = 1;
                }
                if (GameState.sliderX == 9) {
                    GameState.dataPos = GameState.compressedData[GameState.dragY - 1] + 3;
                    GameState.hitCount = 3;
                    break;
                }
                Renderer.clearCounter(7);
                GameCanvas.menuScreen.setIceLoaded(true);
                GameState.hitCount = 5;
                break;
            case 3:
            case 5:
                break;
            default:
                GameState.turnCount = 0;
                return;
        }
        Renderer.drawBuffer();
        if (GameState.hitCount == 3) {
            drawLevelNumber();
            GameState.touchCount++;
            drawCells();
            drawBadge();
            drawProgressBar();
            GameCanvas.hud.drawGlowText(118, 123, 0);
            GameCanvas.hud.drawOutlinedText(103, 71, -3);
            FontRenderer.setFontSet(0);
            FontRenderer.loadText(122, 13, 14, 1, GameState.fontData);
            FontRenderer.drawPage(Renderer.activeGraphics, 35 + GameState.soundOn, 45 + GameState.musicOn + 2, 10, 1);
            drawNumber(GameImages.num2Images, 125, 47, GameState.dragY, 9, 0);
            Renderer.setColorRgb(255, 105, 52);
            Renderer.fillRectSpanAlt(0, GameState.musicOn + 68, GameState.offsetY, GameState.musicOn + 107);
            Renderer.setColorRgb(255, 255, 255);
            Renderer.fillRectSpanAlt(0, GameState.musicOn + 70, GameState.offsetY, GameState.musicOn + 105);
            GameState.pieceType = 100;
            GameState.lineCount = 0;
            if (GameState.dataPos < 10) {
                GameState.sliderY = 16;
            } else if (GameState.dataPos < 100) {
                GameState.sliderY = 8;
            } else {
                GameState.sliderY = 0;
            }
            for (GameState.comboCount = 3; GameState.comboCount > 0; GameState.comboCount--) {
                if ((GameState.lineCount != 0) || ((GameState.dataPos / GameState.pieceType) != 0) || (GameState.comboCount <= 1)) {
                    GameState.lineCount++;
                    Renderer.drawSpriteAt(GameState.soundOn + 93 - (GameState.comboCount * 17) - GameState.sliderY, GameState.musicOn + 82, GameImages.num2Images[(GameState.dataPos / GameState.pieceType) % 10]);
                    Renderer.drawSpriteAt(GameState.soundOn + 99 - (GameState.comboCount * 17) - GameState.sliderY, GameState.musicOn + 73, GameImages.missionImages[1]);
                }
                GameState.pieceType /= 10;
            }
            GameState.comboCount++;
            FontRenderer.setFontSet(1);
            FontRenderer.loadText(80, 25, 14, 1, GameState.fontData);
            FontRenderer.drawPage(Renderer.activeGraphics, 115 + GameState.soundOn - (GameState.comboCount * 17) - GameState.sliderY, GameState.musicOn + 80, 10, 1);
            FontRenderer.loadText(81, 25, 14, 1, GameState.fontData);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.offsetY / 2, GameState.musicOn + 115, 10, 0);

            GameCanvas.drawHintBar(7, 0);
            if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                GameState.touchCount = 0;
                Renderer.clearCounter(7);
                GameCanvas.menuScreen.setIceLoaded(true);
                GameState.hitCount = 5;
            }
        } else {
            GameState.touchCount++;
            drawLevelNumber();
            drawCells();
            drawBadge();
            drawProgressBar();
            drawResultScreen();
        }
        GameState.turnCount = 0;
    }

    public static void drawNumber(Sprite[] images, int x, int y, int value, int width, int mode) {
        int offset = 0;

        // mode 1 centres the number on x
        if (mode == 1) {
            int length = 0;
            int divisor = 1000000000;
            for (int level = 10; level > 0; level--) {
                if ((length != 0) || (value / divisor != 0) || (level <= 1)) {
                    length++;
                }
                divisor /= 10;
            }
            offset = (length * width) / 2;
        }

        int length = 0;
        int divisor = 1000000000;
        for (int level = 10; level > 0; level--) {
            if ((length != 0) || (value / divisor != 0) || (level <= 1)) {
                if (mode == 2) {
                    Renderer.drawSpriteAt(GameState.soundOn + x - width * level, GameState.musicOn + y, images[value / divisor % 10]);
                } else {
                    Renderer.drawSpriteAt(GameState.soundOn + x - offset + width * length, GameState.musicOn + y, images[value / divisor % 10]);
                }
                length++;
            }
            divisor /= 10;
        }

        GameState.lineCount = x - offset + width * length;
        GameState.levelNumber = y;
    }

    private static void drawPercentGauge(int x, int y, int percent) {
        if (percent > 100) {
            percent = 100;
        }
        int index = (percent - 1) / 10;

        Renderer.drawSpriteAt((GameState.tempX - 161 >> 1) + x, (GameState.tempY - 152 >> 1) + y, GameImages.historyImage);
        for (GameState.pieceType = index; GameState.pieceType < 10; GameState.pieceType++) {
            Renderer.drawSpriteAt((GameState.tempX - 161 >> 1) + x, (GameState.tempY - 152 >> 1) + y, GameImages.historyImages[GameState.pieceType]);
        }
    }

    private static void drawBouncer() {
        if (GameState.touchCount >= 5) {
            for (GameState.pieceType = 0; GameState.pieceType < 10; GameState.pieceType++) {
                Renderer.drawSpriteAt(Renderer.randomRange(GameState.tempX - 120 >> 1, (GameState.tempX - 120 >> 1) + 120), Renderer.randomRange((GameState.tempY - 56 >> 1) - 65, (GameState.tempY - 56 >> 1) + 56) - 35, GameImages.starImages[Renderer.randomRange(0, 5)]);
            }
        }
        GameState.keyPressed += 50;
        GameState.lockTimer = Renderer.minValue(700, GameState.lockTimer + 50 * GameState.keyPressed * GameState.keyPressed / 100000);
        GameState.rotation += (GameState.lockTimer / 5);
        if (148 < GameState.rotation) {
            GameState.rotation = 148;
            GameState.lockTimer = -(GameState.lockTimer / 6);
            GameState.keyPressed = 0;
        }
        Renderer.drawSpriteAt(GameState.offsetY / 2 - 148 + GameState.rotation, (GameState.tempY - 56 >> 1) - 25, GameImages.clearLabelImage);
        Renderer.drawSpriteAt(GameState.offsetY / 2 + 148 - GameState.rotation, (GameState.tempY - 56 >> 1) - 25, GameImages.clearLabelImage);
    }

    private void drawScoreScreen() {
        if (GameState.sliderX == 9) {
            drawNumber(GameImages.num2Images, 165, 162, GameState.highlight, 9, 2);

            if (GameState.touchCount == 1) {
                GameState.pieceSlotI = GameState.animFrame / 10;
                GameState.pieceSlotH = GameState.animFrame % 10;
            }

            if ((GameState.touchCount > 11) || (GameState.pieceSlotI != 1) || ((GameState.touchCount / 3) % 2 == 1)) {
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(84, 25, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 10, GameState.musicOn + 84 + 5, 10, 1);
                drawNumber(GameImages.num2Images, 165, 92, GameState.animFrame, 9, 2);
            }
            if (GameState.touchCount <= 10) {
                GameState.highlight += GameState.pieceSlotI;
            }
            if (GameState.touchCount == 11) {
                GameState.highlight += GameState.pieceSlotH;
            }
            if (GameState.touchCount > 16) {
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(85, 25, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 10, GameState.musicOn + 101 + 11, 10, 1);
                drawNumber(GameImages.num2Images, 165, 112, GameState.dataPos, 9, 2);
            }
            if (GameState.touchCount == 21) {
                GameState.pieceSlotI = GameState.flashTimer / 10;
                GameState.pieceSlotH = GameState.flashTimer % 10;
            }
            if (GameState.touchCount > 21) {
                if ((GameState.touchCount > 33) || (GameState.pieceSlotI != 1) || ((GameState.touchCount / 3) % 2 == 1)) {
                    FontRenderer.setFontSet(0);
                    FontRenderer.loadText(74, 25, 14, 1, GameState.fontData);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 10, GameState.musicOn + 118 + 10 + 8, 10, 1);
                    drawNumber(GameImages.num2Images, 165, 136, GameState.flashTimer, 9, 2);
                }
                if (GameState.touchCount <= 31) {
                    GameState.highlight += GameState.pieceSlotI;
                }
                if (GameState.touchCount == 32) {
                    GameState.highlight += GameState.pieceSlotH;
                }
            }
            GameCanvas.drawHintBar(7, 0);
            if (GameState.touchCount > 33) {
                switch (GameState.turnCount) {
                    case -6:
                    case -5:
                        if (GameState.dragY < 100) {
                            GameState.dragY++;
                            GameState.pieceSlotB += GameState.pieceSlotA;
                            if (GameState.pieceSlotB > 359999) {
                                GameState.pieceSlotB = 359999;
                            }
                            if (GameState.dragY > GameState.spareSlot) {
                                GameState.spareSlot = GameState.dragY;
                                GameCanvas.saveState();
                            }
                        }
                        if (GameState.dragY >= 100) {
                            GameCanvas.saveState();
                            GameState.boardFlag = 23;
                            GameState.hitCount = 1;
                            return;
                        }
                        GameState.boardFlag = 21;
                        GameState.hitCount = 1;
                        GameImages.setClearLabelLoaded(false);
                        break;
                    case 0:
                        return;
                    default:
                        break;
                }
            }
        } else {
            drawNumber(GameImages.num2Images, 165, 162, GameState.highlight, 9, 2);

            if (GameState.touchCount > 0) {
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(72, 25, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 10, GameState.musicOn + 84 + 5, 10, 1);
                drawNumber(GameImages.num2Images, 165, 92, GameState.eatenCount, 9, 2);
            }

            if (GameState.touchCount == 9) {
                GameState.pieceSlotH = GameState.fpsValue - GameState.pieceSlotA;
                if (GameState.pieceSlotH < 0) {
                    GameState.pieceSlotH = 0;
                }
                GameState.timeDigits[1] = (GameState.pieceSlotH / 60) % 60;
                GameState.timeDigits[2] = GameState.pieceSlotH % 60;
            }
            if (GameState.touchCount > 10) {
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(73, 25, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 10, GameState.musicOn + 101 + 11, 10, 1);
                Renderer.drawSpriteAt(GameState.soundOn + 108 + 15, GameState.musicOn + 101 + 12, GameImages.num2Images[GameState.timeDigits[1] / 10]);
                Renderer.drawSpriteAt(GameState.soundOn + 116 + 15, GameState.musicOn + 101 + 12, GameImages.num2Images[GameState.timeDigits[1] % 10]);
                Renderer.drawSpriteAt(GameState.soundOn + 126 + 15, GameState.musicOn + 101 + 12, GameImages.clearText2Image);
                Renderer.drawSpriteAt(GameState.soundOn + 132 + 15, GameState.musicOn + 101 + 12, GameImages.num2Images[GameState.timeDigits[2] / 10]);
                Renderer.drawSpriteAt(GameState.soundOn + 141 + 15, GameState.musicOn + 101 + 12, GameImages.num2Images[GameState.timeDigits[2] % 10]);
            }

            if (GameState.touchCount == 19) {
                GameState.pieceSlotI = GameState.animFrame / 10;
                GameState.pieceSlotH = GameState.animFrame % 10;
            }

            if (GameState.touchCount > 20) {
                if ((GameState.touchCount > 31) || (GameState.pieceSlotI != 1)) {
                    FontRenderer.setFontSet(0);
                    FontRenderer.loadText(74, 25, 14, 1, GameState.fontData);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 10, GameState.musicOn + 118 + 10 + 10, 10, 1);
                    drawNumber(GameImages.num2Images, 165, 138, GameState.animFrame, 9, 2);
                } else if ((GameState.touchCount / 3) % 2 == 1) {
                    FontRenderer.setFontSet(0);
                    FontRenderer.loadText(74, 25, 14, 1, GameState.fontData);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 10, GameState.musicOn + 118 + 10 + 8, 10, 1);
                    drawNumber(GameImages.num2Images, 165, 136, GameState.animFrame, 9, 2);
                }

                if (GameState.touchCount <= 30) {
                    GameState.highlight += GameState.pieceSlotI;
                }
                if (GameState.touchCount == 31) {
                    GameState.highlight += GameState.pieceSlotH;
                }
            }
            GameCanvas.drawHintBar(7, 0);
            if (GameState.touchCount > 32) {
                switch (GameState.turnCount) {
                    case -6:
                    case -5:
                        if (GameState.dragY <= 1000) {
                            GameState.dragY++;
                            if (GameState.dragY > GameState.spareSlot) {
                                GameState.spareSlot = GameState.dragY;
                                GameCanvas.saveState();
                            }
                        }

                        switch (GameState.dragY) {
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
                                GameState.boardFlag = 24;
                                GameState.hitCount = 1;
                                GameCanvas.menuScreen.unloadTiles(0, 161);
                                GameImages.setClearLabelLoaded(false);
                                return;
                            case 1001:
                                GameState.boardFlag = 25;
                                GameState.hitCount = 3;
                                return;
                            default:
                                GameState.boardFlag = 21;
                                GameState.hitCount = 1;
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

    public final void updateResults() { // RESULTS SCREEN
        switch (GameState.hitCount) {
            case 1:
                GameState.keyPressed = 0;
                GameState.lockTimer = 0;
                GameState.rotation = 0;
                GameState.touchCount = 0;
                Renderer.useMainBuffer();

                setMusic(1, 13);

                if (GameState.sliderX == 9) {
                    if (GameState.pieceSlotA <= 10) {
                        GameState.animFrame = 5000 * (GameState.dataPos + 1);
                    } else if (GameState.pieceSlotA <= 15) {
                        GameState.animFrame = 4000 * (GameState.dataPos + 1);
                    } else if (GameState.pieceSlotA <= 20) {
                        GameState.animFrame = 3000 * (GameState.dataPos + 1);
                    } else if (GameState.pieceSlotA <= 30) {
                        GameState.animFrame = 2000 * (GameState.dataPos + 1);
                    } else if (GameState.pieceSlotA <= 60) {
                        GameState.animFrame = 1000 * (GameState.dataPos + 1);
                    } else if (GameState.pieceSlotA <= 120) {
                        GameState.animFrame = 500 * (GameState.dataPos + 1);
                    } else {
                        GameState.animFrame = 0;
                    }
                    GameState.flashTimer = GameState.dataPos * (((GameState.dragY - 1) / 10) % 10 + 1) * 1000;
                } else if (GameState.sliderX == 6) {
                    if (GameState.fpsCounter > (GameState.fpsValue / 10) * 9) {
                        GameState.animFrame = 5000;
                    } else if (GameState.fpsCounter >= (GameState.fpsValue / 10) * 8) {
                        GameState.animFrame = 4000;
                    } else if (GameState.fpsCounter >= (GameState.fpsValue / 10) * 7) {
                        GameState.animFrame = 3000;
                    } else if (GameState.fpsCounter >= (GameState.fpsValue / 10) * 6) {
                        GameState.animFrame = 2000;
                    } else if (GameState.fpsCounter >= (GameState.fpsValue / 10) * 5) {
                        GameState.animFrame = 1000;
                    } else if (GameState.fpsCounter >= (GameState.fpsValue / 10) * 3) {
                        GameState.animFrame = 500;
                    } else {
                        GameState.animFrame = 0;
                    }
                }

                GameImages.setClearLabelLoaded(true);
                GameCanvas.menuScreen.setIceLoaded(true);
                GameState.hitCount = 3;
                break;
            case 3:
                Renderer.selectTarget(true);
                Renderer.drawBuffer();
                Renderer.drawSpriteAt(GameState.tempX - 112 >> 1, 12, GameImages.iceImage);
                GameCanvas.hud.drawShadowText(GameState.screenWidth, 125, 0, 30);
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(120, 50, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, 35 + GameState.soundOn, 68 + GameState.musicOn + 10, 10, 1);
                drawNumber(GameImages.num2Images, 120, 78, GameState.dragY, 9, 2);

                FontRenderer.setFontSet(0);
                FontRenderer.loadText(75, 25, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, 10 + GameState.soundOn, 140 + 20 + GameState.musicOn, 10, 1);

                Renderer.useMainBuffer();
                GameState.touchCount = 0;
                GameState.hitCount = 4;
                break;
            case 4:
                GameState.touchCount++;
                Renderer.drawBuffer();

                drawBouncer();
                drawScoreScreen();
                break;
        }
        GameState.turnCount = 0;
    }

    private static void drawSnow() {
        for (int i = 0; i < 40; i++) {
            Renderer.drawSpriteAt(GameCanvas.cells[i].x, GameCanvas.cells[i].y, GameImages.snowImages[GameCanvas.cells[i].kind]);
            GameCanvas.cells[i].x -= GameCanvas.cells[i].speed;
            GameCanvas.cells[i].y += GameCanvas.cells[i].speed;
            if (GameCanvas.cells[i].x < -27) {
                GameCanvas.cells[i].x = GameState.tempX + 20;
            }
            if (GameCanvas.cells[i].y > GameState.tempY) {
                GameCanvas.cells[i].y = -30;
            }
        }
    }

    public final void updateGameOver() {
        switch (GameState.hitCount) {
            case 1:
                Renderer.selectTarget(true);
                Renderer.useMainBuffer();
                Renderer.drawBuffer();
                GameBoard.initSprites();
                game.selection = 0;

                setMusic(1, 14);
                if (GameState.sliderX == 7)
                    if (GameState.highlight > GameState.bonus) {
                        GameState.bonus = GameState.highlight;
                        GameCanvas.saveState();
                        GameState.hitCount = 4;
                    } else {
                        GameState.hitCount = 3;
                    }
                else {
                    GameState.hitCount = 2;
                }
                GameCanvas.menuScreen.unloadTiles(0, 161);
                GameImages.setGameOverLoaded(true);
                break;
            case 2:
                updateFloatingScores();
                Renderer.drawBuffer();
                GameState.touchCount++;
                drawSnow();

                for (GameState.comboCount = 0; GameState.comboCount < GameState.tempX; GameState.comboCount++) {
                    Renderer.drawSpriteAt(GameState.comboCount, GameState.tempY - 83 >> 1, GameImages.gameOverImages[2]);
                }

                for (GameState.comboCount = 0; GameState.comboCount < GameState.tempX; GameState.comboCount++) {
                    Renderer.drawSpriteAt(GameState.comboCount, (GameState.tempY - 83 >> 1) + 61, GameImages.gameOverImages[3]);
                }

                Renderer.drawSpriteAt(22 + GameState.soundOn, 41 + GameState.musicOn, GameImages.gameOverImages[0]);
                Renderer.drawSpriteAt(86 + GameState.soundOn, 53 + GameState.musicOn, GameImages.gameOverImages[1]);

                FontRenderer.setFontSet(1);
                FontRenderer.loadText(82, 25, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, 18 + GameState.soundOn, 125 + GameState.musicOn, 10, 0);

                FontRenderer.setFontSet(0);
                GameCanvas.drawHintBar(9, 0);
                GameCanvas.drawHintBar(10, 2);
                if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                    GameState.boardFlag = 21;
                    GameState.hitCount = 1;
                    setMusic(0, 0);
                    if (GameState.sliderX == 7) {
                        if (GameState.bonus < GameState.highlight) {
                            GameState.bonus = GameState.highlight;
                            GameCanvas.saveState();
                        }
                        GameState.highlight = 0;
                        GameState.dragY = 1;
                    } else if ((GameState.sliderX == 6)) {
                        if (GameState.stageTime < GameState.highlight) {
                            GameState.stageTime = GameState.highlight;
                            GameCanvas.saveState();
                        }
                    } else if ((GameState.sliderX == 9)) {
                        GameCanvas.loadState();
                    }
                    GameImages.setGameOverLoaded(false);
                } else if (GameState.turnCount == GameState.stateC) {
                    if ((GameState.sliderX == 7)) {
                        if (GameState.bonus < GameState.highlight) {
                            GameState.bonus = GameState.highlight;
                            GameCanvas.saveState();
                        }
                        setMusic(0, 0);
                        game.selection = 0;
                        GameState.boardFlag = 3;
                        GameState.hitCount = 1;
                    } else {
                        GameCanvas.saveState();
                        game.selection = 0;
                        setMusic(0, 0);
                        GameState.boardFlag = 3;
                        GameState.hitCount = 1;
                    }
                    GameImages.setGameOverLoaded(false);
                }
                break;
            case 3:
                Renderer.drawBuffer();
                GameState.touchCount++;
                Renderer.setColorRgb(6, 50, 124);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 71, GameState.tempX, GameState.musicOn + 156);

                Renderer.setColorRgb(147, 205, 233);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 72, GameState.tempX, GameState.musicOn + 153);

                Renderer.setColorRgb(0, 98, 166);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 73, GameState.tempX, GameState.musicOn + 73);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 152, GameState.tempX, GameState.musicOn + 152);

                Renderer.setColorRgb(0, 124, 210);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 74, GameState.tempX, GameState.musicOn + 97);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 127, GameState.tempX, GameState.musicOn + 151);

                Renderer.drawSpriteAt(14 + GameState.soundOn, 30 + GameState.musicOn, GameImages.gameOverImages[0]);
                Renderer.drawSpriteAt(93 + GameState.soundOn, 30 + GameState.musicOn, GameImages.gameOverImages[1]);
                FontRenderer.setFontSet(1);
                FontRenderer.loadText(119, 50, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, 40 + GameState.soundOn, 81 + GameState.musicOn, 10, 1);
                drawNumber(GameImages.num2Images, 103, 81, GameState.dragY, 10, 0);
                drawNumber(GameImages.num2Images, 84, 106, GameState.highlight, 10, 1);
                GameCanvas.drawHintBar(7, 0);
                if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                    game.selection = 0;
                    GameState.boardFlag = 3;
                    GameState.hitCount = 1;
                    GameImages.setGameOverLoaded(false);
                    setMusic(0, 0);
                }
                break;
            case 4:
                Renderer.drawBuffer();
                GameState.touchCount++;
                Renderer.setColorRgb(6, 50, 124);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 71, GameState.tempX, GameState.musicOn + 156);
                Renderer.setColorRgb(147, 205, 233);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 72, GameState.tempX, GameState.musicOn + 153);

                Renderer.setColorRgb(0, 98, 166);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 73, GameState.tempX, GameState.musicOn + 73);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 152, GameState.tempX, GameState.musicOn + 152);

                Renderer.setColorRgb(0, 124, 210);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 74, GameState.tempX, GameState.musicOn + 97);
                Renderer.fillRectSpanAlt(0, GameState.musicOn + 127, GameState.tempX, GameState.musicOn + 151);

                Renderer.drawSpriteAt(14 + GameState.soundOn, 30 + GameState.musicOn, GameImages.gameOverImages[0]);
                Renderer.drawSpriteAt(93 + GameState.soundOn, 30 + GameState.musicOn, GameImages.gameOverImages[1]);
                GameState.pieceType = 0;
                while (GameState.pieceType < 20) {
                    Renderer.drawSpriteAt(Renderer.randomRange(GameState.soundOn + 0, GameState.soundOn + 175), Renderer.randomRange(GameState.musicOn + 71, GameState.musicOn + 156), GameImages.starImages[Renderer.randomRange(0, 5)]);
                    GameState.pieceType++;
                }

                FontRenderer.setFontSet(0);
                FontRenderer.loadText(83, 50, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn, GameState.musicOn + 89, 10, 0);

                GameCanvas.drawHintBar(7, 0);
                drawNumber(GameImages.num2Images, 84, 106, GameState.highlight, 10, 1);
                if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                    game.selection = 0;
                    GameState.boardFlag = 3;
                    GameState.hitCount = 1;
                    GameImages.setGameOverLoaded(false);
                    setMusic(0, 0);
                }
                break;
        }
        GameState.turnCount = 0;
    }

    private static void drawBackgroundTiles(int tile, int width, int height) {
        Sprite sprite;
        Renderer.loadSprite(sprite = new Sprite(), new StringBuffer("/img/I_Back[").append(tile).append("].pngnx").toString());
        int blocksY = (GameState.tempY / height) + 1;
        int blocksX = (GameState.tempX / width) + 1;
        for (GameState.fallSpeed = 0; GameState.fallSpeed < blocksY; GameState.fallSpeed++) {
            for (GameState.sliderY = 0; GameState.sliderY < blocksX; GameState.sliderY++) {
                Renderer.drawSpriteAt(GameState.sliderY * width, GameState.fallSpeed * height, sprite);
            }
        }
        sprite.releaseImage();
    }

    public final void updateLevelSelect() {
        GameState.volume = -1;
        levelSwitch:
        switch (GameState.dragY) {
            case 0:
                switch (GameState.hitCount) {
                    case 1:
                        Renderer.selectTarget(true);
                        Renderer.fillScreenRgb(0, 0, 0);
                        drawBorder(0);
                        setMusic(2, 8);
                        Renderer.useMainBuffer();
                        Renderer.clearCounter(4);
                        GameState.errorCode = 0;
                        GameState.hitCount = 2;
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
                FontRenderer.loadText(70, 20, 14, 1, GameState.fontData);
                FontRenderer.drawPageAt(Renderer.activeGraphics, (GameState.tempX >> 1) - 80, (GameState.tempY >> 1) - 10 - ((FontRenderer.linesPerPage / 2) * FontRenderer.charShift + 2), 2, GameState.errorCode, 0);
                GameCanvas.drawHintBar(30, 0);

                if ((GameState.turnCount == GameState.stateB) || (GameState.turnCount == GameState.stateA)) {
                    GameState.dragY = 1;
                    GameState.spareSlot = 1;
                    GameCanvas.saveState();
                    GameState.hitCount = 1;
                }
                break;
            case 1:
                switch (GameState.hitCount) {
                    case 1:
                        GameCanvas.menuScreen.setIceLoaded(true);
                        if (!started) {
                            Renderer.selectTarget(true);
                            Renderer.fillScreenRgb(0, 0, 0);
                            Renderer.drawSpriteAt(GameState.tempX - 112 >> 1, (GameState.tempY - 300 >> 1) + 20, GameImages.iceImage);
                            GameCanvas.menuScreen.setHistoryLoaded(true);
                            drawPercentGauge(0, 33, GameState.dragY);
                            GameCanvas.menuScreen.setHistoryLoaded(false);
                            drawBorder(0);
                            Renderer.useMainBuffer();
                        }
                        GameImages.setReadyTextLoaded(true);
                        GameState.touchCount = 0;
                        GameState.hitCount = 2;
                        break;
                    case 2:
                        break;
                    default:
                        break levelSwitch;
                }
                Renderer.drawBuffer();
                Renderer.drawSpriteAt(GameState.tempX - 112 >> 1, (GameState.tempY - 300 >> 1) + 20, GameImages.iceImage);
                GameCanvas.menuScreen.setHistoryLoaded(true);
                drawPercentGauge(0, 33, GameState.dragY);
                GameCanvas.menuScreen.setHistoryLoaded(false);
                GameState.touchCount++;
                GameState.comboCount = ((GameState.touchCount / 3) % 2);
                Renderer.drawSpriteAt(GameState.soundOn + 34, GameState.musicOn + 133, GameImages.readyTextImages[0]);
                Renderer.drawSpriteAt(GameState.soundOn + 34 + 25, GameState.musicOn + 133 - 17 + GameState.comboCount, GameImages.arrowImage);
                // pause popup
                if (GameState.started) {
                    GameCanvas.hud.drawGlowText(120, 128, 0);
                    GameCanvas.hud.drawOutlinedText(110, 100, 4);
                    FontRenderer.setFontSet(2);
                    FontRenderer.loadText(118, 18, 14, 1, GameState.fontData);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);
                    GameCanvas.drawHintBar(9, 0);
                    GameCanvas.drawHintBar(10, 2);

                    if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                        GameState.boardFlag = 3;
                        GameState.hitCount = 1;
                        started = false;
                        GameImages.setReadyTextLoaded(false);
                        GameCanvas.pauser.stopClip();
                        GameState.started = false;
                    } else if (GameState.turnCount == GameState.stateC) {
                        GameState.started = false;
                    }
                    break;
                }
                GameCanvas.drawHintBar(7, 0);
                if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                    setMusic(0, 0);
                    GameState.boardFlag = 21;
                    GameState.hitCount = 1;
                    started = false;
                } else if (GameState.turnCount == GameState.stateC) {
                    GameState.started = true;
                }
                GameCanvas.drawHintBar(22, 2);
                break;

            case 11:
            case 21:
            case 31:
            case 41:
            case 51:
            case 61:
            case 71:
            case 81:
            case 91:
                switch (GameState.hitCount) {
                    case 1:
                        GameCanvas.menuScreen.setIceLoaded(true);
                        Renderer.selectTarget(true);
                        Renderer.drawSpriteAt(GameState.tempX - 112 >> 1, (GameState.tempY - 300 >> 1) + 20, GameImages.iceImage);
                        drawBackgroundTiles(1, 44, 25);
                        GameCanvas.menuScreen.setHistoryLoaded(true);
                        drawPercentGauge(0, 33, GameState.dragY);
                        GameImages.unloadHistoryImage();
                        drawBorder(0);
                        Renderer.useMainBuffer();
                        GameImages.setReadyTextLoaded(true);
                        GameState.touchCount = 0;
                        GameState.hitCount = 2;
                        break;
                    case 2:
                        break;
                    default:
                        break levelSwitch;
                }
                Renderer.drawBuffer();
                if (!GameState.started) {
                    GameState.touchCount++;
                }

                for (GameState.comboCount = 0; GameState.comboCount < (GameState.dragY - 11) / 10; GameState.comboCount++) {
                    Renderer.drawSpriteAt(GameState.soundOn + GameState.pieceXs[GameState.comboCount] + 17, GameState.musicOn + GameState.pieceYs[GameState.comboCount], GameImages.clearBadgeImage);
                }

                GameState.comboCount = ((GameState.touchCount / 3) % 2);

                if (GameState.touchCount == 1) {
                    setMusic(1, 1);
                }

                if (GameState.touchCount < 30) {
                    if (GameState.comboCount == 1) {
                        Renderer.drawSpriteAt((GameState.tempX - 161 >> 1), (GameState.tempY - 152 >> 1) + 13, GameImages.historyImages[((GameState.dragY - 1) / 10) - 1]);
                    }
                    Renderer.drawSpriteAt(GameState.soundOn + GameState.pieceXs[(GameState.dragY - 11) / 10], GameState.musicOn + GameState.pieceYs[(GameState.dragY - 11) / 10], GameImages.readyTextImages[(GameState.dragY - 11) / 10]);
                } else if (GameState.touchCount < 46) {
                    if ((GameState.touchCount < 40) && (GameCanvas.slotHolders[GameState.touchCount - 30].state == 0)) {
                        GameCanvas.slotHolders[GameState.touchCount - 30].state = 1;
                        GameCanvas.slotHolders[GameState.touchCount - 30].timer = 0;
                        GameCanvas.slotHolders[GameState.touchCount - 30].x = (Renderer.randomRange(12, 148) << 4);
                        GameCanvas.slotHolders[GameState.touchCount - 30].y = (Renderer.randomRange(47, 165) << 4);
                    }

                    Renderer.drawSpriteAt(GameState.soundOn + GameState.pieceXs[(GameState.dragY - 11) / 10] + 17, GameState.musicOn + GameState.pieceYs[(GameState.dragY - 11) / 10], GameImages.clearBadgeImage);

                    if (!GameState.started) {
                        updateFlashes();
                    }
                } else {
                    Renderer.drawSpriteAt(GameState.soundOn + GameState.pieceXs[(GameState.dragY - 11) / 10] + 17, GameState.musicOn + GameState.pieceYs[(GameState.dragY - 11) / 10], GameImages.clearBadgeImage);
                    Renderer.drawSpriteAt(GameState.soundOn + GameState.pieceXs[((GameState.dragY - 11) / 10) + 1], GameState.musicOn + GameState.pieceYs[((GameState.dragY - 11) / 10) + 1], GameImages.readyTextImages[((GameState.dragY - 11) / 10) + 1]);
                    Renderer.drawSpriteAt(GameState.soundOn + GameState.pieceXs[((GameState.dragY - 11) / 10) + 1] + 25, GameState.musicOn + GameState.pieceYs[((GameState.dragY - 11) / 10) + 1] - 17 + GameState.comboCount, GameImages.arrowImage);
                }
                // pause popup
                if (GameState.started) {
                    GameCanvas.hud.drawGlowText(120, 128, 0);
                    GameCanvas.hud.drawOutlinedText(110, 100, 4);
                    FontRenderer.setFontSet(2);
                    FontRenderer.loadText(118, 18, 14, 1, GameState.fontData);
                    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);
                    GameCanvas.drawHintBar(9, 0);
                    GameCanvas.drawHintBar(10, 2);

                    if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                        GameState.boardFlag = 3;
                        GameState.hitCount = 1;
                        GameCanvas.menuScreen.setHistoryLoaded(false);
                        GameImages.setReadyTextLoaded(false);
                        GameCanvas.pauser.stopClip();
                        GameState.started = false;
                    } else if (GameState.turnCount == GameState.stateC) {
                        GameState.started = false;
                    }
                    break;
                }
                GameCanvas.drawHintBar(7, 0);
                if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                    if (GameState.touchCount < 30) {
                        GameState.touchCount = 30;
                    } else {
                        GameState.boardFlag = 21;
                        GameState.hitCount = 1;
                        GameCanvas.menuScreen.setHistoryLoaded(false);
                        GameImages.setReadyTextLoaded(false);
                    }
                } else if (GameState.turnCount == GameState.stateC) {
                    GameState.started = true;
                }
                GameCanvas.drawHintBar(22, 2);
                break;

            case 101:
                switch (GameState.hitCount) {
                    case 1:
                        GameCanvas.menuScreen.setIceLoaded(true);
                        Renderer.selectTarget(true);
                        Renderer.drawSpriteAt(GameState.tempX - 112 >> 1, (GameState.tempY - 300 >> 1) + 20, GameImages.iceImage);
                        drawBackgroundTiles(1, 44, 25);
                        GameCanvas.menuScreen.setHistoryLoaded(true);
                        drawPercentGauge(0, 33, GameState.dragY);
                        GameCanvas.menuScreen.setHistoryLoaded(false);
                        drawBorder(0);
                        Renderer.useMainBuffer();
                        Renderer.clearCounter(4);
                        GameState.touchCount = 0;
                        setMusic(1, 7);
                        GameState.hitCount = 2;
                        GameImages.setCongratulationLoaded(true);
                        break;
                    case 2:
                        break;
                    case 3:
                        GameState.touchCount++;
                        GameState.comboCount = ((GameState.touchCount / 5) % 2);
                        Renderer.drawBuffer();
                        Renderer.setColorRgb(6, 50, 124);
                        Renderer.fillRectSpanAlt(0, GameState.musicOn + 71, GameState.tempX, GameState.musicOn + 160);
                        Renderer.setColorRgb(147, 205, 233);
                        Renderer.fillRectSpanAlt(0, GameState.musicOn + 72, GameState.tempX, GameState.musicOn + 157);
                        Renderer.setColorRgb(0, 98, 166);
                        Renderer.fillRectSpanAlt(0, GameState.musicOn + 73, GameState.tempX, GameState.musicOn + 156);
                        Renderer.setColorRgb(0, 124, 210);
                        Renderer.fillRectSpanAlt(0, GameState.musicOn + 74, GameState.tempX, GameState.musicOn + 155);
                        FontRenderer.setFontSet(0);
                        FontRenderer.loadText(21, 14, 14, 1, GameState.fontData);
                        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 55, GameState.musicOn + 77, 10, 0);
                        FontRenderer.setFontSet(1);
                        FontRenderer.loadText(77, 14, 14, 1, GameState.fontData);
                        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 100, 5, 0);
                        GameState.pieceType = 0;
                        while (GameState.pieceType < 20) {
                            Renderer.drawSpriteAt(Renderer.randomRange(GameState.soundOn + 3, GameState.soundOn + 168), Renderer.randomRange(GameState.musicOn + 11, GameState.musicOn + 80), GameImages.starImages[Renderer.randomRange(0, 5)]);
                            GameState.pieceType++;
                        }
                        Renderer.drawSpriteAt(GameState.offsetY / 2, GameState.musicOn + 26 + GameState.comboCount, GameImages.congratulationImage);
                        GameCanvas.drawHintBar(7, 0);
                        if (GameState.turnCount == GameState.stateB) {
                            Renderer.clearCounter(4);
                            GameState.hitCount = 4;
                        }
                        break levelSwitch;
                    case 4:
                        GameState.touchCount++;
                        GameState.comboCount = ((GameState.touchCount / 5) % 2);
                        Renderer.drawBuffer();
                        Renderer.setColorRgb(6, 50, 124);
                        Renderer.fillRectSpanAlt(0, GameState.musicOn + 71, GameState.tempX, GameState.musicOn + 160);
                        Renderer.setColorRgb(147, 205, 233);
                        Renderer.fillRectSpanAlt(0, GameState.musicOn + 72, GameState.tempX, GameState.musicOn + 157);
                        Renderer.setColorRgb(0, 98, 166);
                        Renderer.fillRectSpanAlt(0, GameState.musicOn + 73, GameState.tempX, GameState.musicOn + 156);
                        Renderer.setColorRgb(0, 124, 210);
                        Renderer.fillRectSpanAlt(0, GameState.musicOn + 74, GameState.tempX, GameState.musicOn + 155);
                        GameCanvas.hud.drawShadowText(153, 98, 0, 17);
                        FontRenderer.setFontSet(0);
                        FontRenderer.loadText(21, 14, 14, 1, GameState.fontData);
                        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 55, GameState.musicOn + 77, 10, 0);
                        FontRenderer.setFontSet(1);
                        FontRenderer.loadText(78, 15, 14, 1, GameState.fontData);
                        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 100, 10, 0);
                        GameState.pieceType = 0;
                        while (GameState.pieceType < 20) {
                            Renderer.drawSpriteAt(Renderer.randomRange(GameState.soundOn + 3, GameState.soundOn + 168), Renderer.randomRange(GameState.musicOn + 11, GameState.musicOn + 80), GameImages.starImages[Renderer.randomRange(0, 5)]);
                            GameState.pieceType++;
                        }
                        GameCanvas.drawHintBar(7, 0);
                        Renderer.drawSpriteAt(GameState.offsetY / 2, GameState.musicOn + 26 + GameState.comboCount, GameImages.congratulationImage);
                        if (GameState.turnCount == GameState.stateB) {
                            GameState.touchCount = 0;
                            GameState.hitCount = 1;
                            GameState.boardFlag = 21;
                            GameImages.setCongratulationLoaded(false);
                        }
                        break levelSwitch;
                    default:
                        break levelSwitch;
                }
                GameState.touchCount++;
                GameState.comboCount = ((GameState.touchCount / 5) % 2);
                Renderer.drawBuffer();
                GameState.pieceType = 0;
                while (GameState.pieceType < 20) {
                    Renderer.drawSpriteAt(Renderer.randomRange(GameState.soundOn + 3, GameState.soundOn + 168), Renderer.randomRange(GameState.musicOn + 11, GameState.musicOn + 80), GameImages.starImages[Renderer.randomRange(0, 5)]);
                    GameState.pieceType++;
                }
                // scrolling text, skipped to the next step once the counter runs out
                if (Renderer.getCounter(4) < 16400) {
                    GameState.fallSpeed = Renderer.getCounter(4) / 80;
                } else {
                    GameState.touchCount = 0;
                    Renderer.clearCounter(4);
                    GameState.hitCount = 3;
                }
                FontRenderer.setFontSet(1);
                FontRenderer.loadText(79, 20, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, (GameState.tempX >> 1) - 80, GameState.tempY - GameState.fallSpeed, 5, 0);
                Renderer.drawSpriteAt(GameState.offsetY / 2, GameState.musicOn + 26 + GameState.comboCount, GameImages.congratulationImage);
                GameCanvas.drawHintBar(71, 0);
                if (GameState.turnCount == GameState.stateB) {
                    GameState.touchCount = 0;
                    Renderer.clearCounter(4);
                    GameState.hitCount = 3;
                }
                break;
            default:
                break;
        }

        GameState.turnCount = 0;
    }

    public final void updateTimeAttack() {
        switch (GameState.hitCount) {
            case 1:
                setMusic(1, 7);
                GameState.hitCount = 2;
                GameCanvas.menuScreen.unloadTiles(0, 161);
                GameImages.setCongratulationLoaded(true);
            case 2:
                Renderer.drawBuffer();
                GameCanvas.hud.drawShadowText(GameState.screenWidth, 125, 0, 30);
                GameState.touchCount++;
                GameState.comboCount = ((GameState.touchCount / 5) % 2);
                GameState.pieceType = 0;
                while (GameState.pieceType < 20) {
                    Renderer.drawSpriteAt(Renderer.randomRange(GameState.soundOn + 3, GameState.soundOn + 168), Renderer.randomRange(GameState.musicOn + 11, GameState.musicOn + 80), GameImages.starImages[Renderer.randomRange(0, 5)]);
                    GameState.pieceType++;
                }

                Renderer.drawSpriteAt(GameState.offsetY / 2, GameState.musicOn + 26 + GameState.comboCount, GameImages.congratulationImage);
                FontRenderer.setFontSet(0);
                FontRenderer.loadText(86, 50, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 18, GameState.musicOn + 80, 10, 1);

                FontRenderer.loadText(75, 50, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 18, GameState.musicOn + 97, 10, 1);

                GameState.timeDigits[0] = (GameState.pieceSlotB / 60) / 60;
                GameState.timeDigits[1] = (GameState.pieceSlotB / 60) % 60;
                GameState.timeDigits[2] = GameState.pieceSlotB % 60;

                Renderer.drawSpriteAt(GameState.soundOn + 83, GameState.musicOn + 97, GameImages.num2Images[GameState.timeDigits[0] / 10]);
                Renderer.drawSpriteAt(GameState.soundOn + 92, GameState.musicOn + 97, GameImages.num2Images[GameState.timeDigits[0] % 10]);
                Renderer.drawSpriteAt(GameState.soundOn + 104, GameState.musicOn + 97, GameImages.clearText2Image);
                Renderer.drawSpriteAt(GameState.soundOn + 112, GameState.musicOn + 97, GameImages.num2Images[GameState.timeDigits[1] / 10]);
                Renderer.drawSpriteAt(GameState.soundOn + 121, GameState.musicOn + 97, GameImages.num2Images[GameState.timeDigits[1] % 10]);
                Renderer.drawSpriteAt(GameState.soundOn + 133, GameState.musicOn + 97, GameImages.clearText2Image);
                Renderer.drawSpriteAt(GameState.soundOn + 141, GameState.musicOn + 97, GameImages.num2Images[GameState.timeDigits[2] / 10]);
                Renderer.drawSpriteAt(GameState.soundOn + 150, GameState.musicOn + 97, GameImages.num2Images[GameState.timeDigits[2] % 10]);

                FontRenderer.loadText(87, 50, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 18, GameState.musicOn + 140, 10, 1);
                drawNumber(GameImages.num2Images, 158, 140, GameState.highlight, 9, 2);

                GameCanvas.drawHintBar(7, 0);
                if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                    game.selection = 0;
                    GameCanvas.pauser.stopClip();
                    GameState.boardFlag = 3;
                    GameState.hitCount = 1;
                    GameImages.setCongratulationLoaded(false);
                }
                break;
        }
        GameState.turnCount = 0;
    }

    public final void updateIntro() {
        switch (GameState.hitCount) {
            case 3:
                Renderer.selectTarget(true);
                drawBackground();
                GameCanvas.saveState();
                for (GameState.comboCount = 0; GameState.comboCount < 15; GameState.comboCount++) {
                    GameState.rowScores[GameState.comboCount] = 146 + GameState.comboCount;
                    GameState.rowCounts[GameState.comboCount] = 160 - GameState.comboCount;
                }
                Renderer.useMainBuffer();

                setMusic(1, 7);

                GameState.touchCount = 0;
                GameState.hitCount = 4;

                GameImages.setClearLabelLoaded(true);
                if (GameImages.tileImages[140] == null) {
                    GameCanvas.menuScreen.loadBoardImages();
                }
                break;
            case 4:
                GameState.touchCount++;
                Renderer.drawBuffer();

                int dropDistance = GameState.keyReleased >> 4;
                for (GameState.comboCount = 0; GameState.comboCount < 15; GameState.comboCount++) {
                    Renderer.drawSpriteAt(GameState.soundOn + 8, GameState.musicOn - 80 + dropDistance * GameState.comboCount + GameState.touchCount, GameImages.tileImages[GameState.rowScores[GameState.comboCount]]);
                    Renderer.drawSpriteAt(GameState.soundOn + 148, GameState.musicOn - 80 + dropDistance * GameState.comboCount - GameState.touchCount, GameImages.tileImages[GameState.rowCounts[GameState.comboCount]]);
                }

                // after one tile of scrolling, rotate both columns by one tile
                if (GameState.touchCount == dropDistance) {
                    for (GameState.comboCount = 0; GameState.comboCount < 14; GameState.comboCount++) {
                        GameState.pieceSlotH = GameState.rowCounts[GameState.comboCount];
                        GameState.rowCounts[GameState.comboCount] = GameState.rowCounts[GameState.comboCount + 1];
                        GameState.rowCounts[GameState.comboCount + 1] = GameState.pieceSlotH;
                    }

                    for (GameState.comboCount = 14; GameState.comboCount > 0; GameState.comboCount--) {
                        GameState.pieceSlotH = GameState.rowScores[GameState.comboCount];
                        GameState.rowScores[GameState.comboCount] = GameState.rowScores[GameState.comboCount - 1];
                        GameState.rowScores[GameState.comboCount - 1] = GameState.pieceSlotH;
                    }
                    GameState.touchCount = 0;
                }

                for (GameState.pieceType = 0; GameState.pieceType < 10; GameState.pieceType++) {
                    Renderer.drawSpriteAt(Renderer.randomRange(GameState.soundOn + 28, GameState.soundOn + 149), Renderer.randomRange(GameState.musicOn + 28, GameState.musicOn + 87), GameImages.starImages[Renderer.randomRange(0, 5)]);
                }

                Renderer.drawSpriteAt(GameState.soundOn + 80, GameState.musicOn + 11, GameImages.stage3Image);
                Renderer.drawSpriteAt(GameState.offsetY / 2, GameState.musicOn + 30, GameImages.clearLabelImage);
                Renderer.drawSpriteAt(GameState.offsetY / 2, GameState.musicOn + 30, GameImages.clearLabelImage);
                FontRenderer.setFontSet(1);
                FontRenderer.loadText(76, 25, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 8, GameState.musicOn + 90, 5, 0);

                GameCanvas.drawHintBar(7, 0);
                if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                    GameState.touchCount = 0;
                    GameState.boardFlag = 3;
                    GameState.hitCount = 1;
                    GameCanvas.pauser.stopClip();
                    GameImages.setClearLabelLoaded(false);
                    GameCanvas.menuScreen.unloadTiles(0, 161);
                }
                break;
        }
        GameState.turnCount = 0;
    }

    public final void updateMainMenu() {
        Renderer.drawBuffer();
        GameState.touchCount++;
        GameCanvas.hud.drawGlowText(140, 154, 0);
        GameCanvas.hud.drawOutlinedText(119, 117, 0);
        GameCanvas.drawHintBar(7, 0);
        if (GameState.sliderX == 7) {
            for (int i = 0; i < 4; i++) {
                if (game.selection == i) {
                    FontRenderer.setFontSet(1);
                } else {
                    FontRenderer.setFontSet(2);
                }
                FontRenderer.loadText(55 + i, 50, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, 65 + GameState.soundOn, 60 + GameState.musicOn + i * 22, 10, 0);
            }

            if (GameState.turnCount == GameState.stateE) {
                // down
                if (++game.selection == 4) {
                    game.selection = 0;
                }
                setMusic(1, 10);
            } else if (GameState.turnCount == GameState.stateD) {
                // up
                if (--game.selection == -1) {
                    game.selection = 3;
                }
                setMusic(1, 10);
            } else if ((GameState.turnCount == 49) || (GameState.turnCount == 50) || (GameState.turnCount == 51) || (GameState.turnCount == 52) || (GameState.turnCount == 53) || (GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                // enter
                switch (game.selection) {
                    case 0:
                        if (GameState.fpsCounter > ((GameState.fpsValue / 10) * 3)) {
                            GameState.totalRows = 0;
                        } else {
                            GameState.totalRows = 1;
                        }

                        setMusic(0, 0);
                        Renderer.selectTarget(true);
                        drawBackground();
                        drawBoard();
                        drawBorder(1);
                        Renderer.useMainBuffer();
                        Renderer.drawBuffer();
                        if ((GameState.sliderX == 6) || (GameState.sliderX == 9)) {
                            drawSkyOverlay();
                        }
                        drawLevelNumber();
                        drawCells();
                        drawBadge();
                        drawProgressBar();
                        GameState.boardFlag = 22;
                        GameState.hitCount = 2;
                        break;
                    case 1:
                        game.selection = 0;
                        GameState.boardFlag = 17;
                        GameState.hitCount = 1;
                        GameState.startTick = 35;
                        break;
                    case 2:
                        game.selection = 0;
                        GameState.boardFlag = 18;
                        GameState.hitCount = 1;
                        GameState.startTick = 35;
                        break;
                    case 3:
                        GameState.startTick = 35;
                        GameState.boardFlag = 40;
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
                FontRenderer.loadText(59 + i, 50, 14, 1, GameState.fontData);
                FontRenderer.drawPage(Renderer.activeGraphics, 65 + GameState.soundOn, 49 + GameState.musicOn + i * 22, 10, 0);
            }
            if (GameState.turnCount == GameState.stateE) {
                // down
                if (++game.selection == 5) {
                    game.selection = 0;
                }
                setMusic(1, 10);
            } else if (GameState.turnCount == GameState.stateD) {
                // up
                if (--game.selection == -1) {
                    game.selection = 4;
                }
                setMusic(1, 10);
            } else if ((GameState.turnCount == GameState.stateA) || (GameState.turnCount == GameState.stateB)) {
                // enter
                switch (game.selection) {
                    case 0:
                        if (GameState.fpsCounter > ((GameState.fpsValue / 10) * 3)) {
                            GameState.totalRows = 0;
                        } else {
                            GameState.totalRows = 1;
                        }
                        setMusic(0, 0);
                        Renderer.selectTarget(true);
                        drawBackground();
                        drawBoard();
                        drawBorder(1);
                        Renderer.useMainBuffer();
                        Renderer.drawBuffer();
                        if ((GameState.sliderX == 6) || (GameState.sliderX == 9)) {
                            drawSkyOverlay();
                        }
                        drawLevelNumber();
                        drawCells();
                        drawBadge();
                        drawProgressBar();
                        GameState.boardFlag = 22;
                        GameState.hitCount = 2;
                        break;
                    case 1:
                        if (GameState.sliderX == 6) {
                            GameState.highlight = GameState.dragX;
                        }
                        GameState.boardFlag = 21;
                        GameState.hitCount = 1;
                        break;
                    case 2:
                        game.selection = 0;
                        GameState.boardFlag = 17;
                        GameState.hitCount = 1;
                        GameState.startTick = 35;
                        break;
                    case 3:
                        game.selection = 0;
                        GameState.boardFlag = 18;
                        GameState.hitCount = 1;
                        GameState.startTick = 35;
                        break;
                    case 4:
                        GameState.startTick = 35;
                        GameState.boardFlag = 40;
                        break;
                }
            }
        }
        GameState.turnCount = 0;
    }

    public static void setMusic(int mode, int track) {
        // 0 stop, 1 play once, otherwise loop
        if (GameState.pauseCounter == 0) {
            return;
        }
        if (mode == 0) {
            musicMode = 0;
            GameCanvas.pauser.stopClip();
        } else if (mode == 1) {
            musicMode = 1;
            Renderer.clearCounter(8);
            GameCanvas.pauser.play(track, false);
        } else {
            musicMode = 2;
            Renderer.clearCounter(8);
            GameCanvas.pauser.play(track, true);
        }
    }
}
