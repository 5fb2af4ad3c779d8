import java.io.DataInputStream;
import java.io.IOException;

/**
 * Handles the board state, piece spawning, matching, movement, snapshots
 * and map data for the game.
 */
public final class GameBoard{

/** Reference to the parent game scene. */
    public GameScene game;

/** Tile types that are shuffled to choose the pieces that get spawned. */
    public int [] offsets = {146,147,148,149,150,151,152,153,154,155,156,
                            157,158,159,160};

/** Raw map data for panic, help, and level maps. */
    public static short [] panicMap,helpMap,levelMap;

/**
 * Creates a new GameBoard linked to the given game scene.
 *
 * @param scene the parent game scene
 */
    public GameBoard(GameScene scene){
        game = scene;
    }

/**
 * Clears all matched groups of 3+ pieces from the board,
 * spawning score frames and updating scores.
 */
    public final void clearMatches(){
        int popupIndex = 0;
        int[] stackX = new int[10];
        int[] stackY = new int[10];
        int top = 0,groupSize = 1;
        for(GameState.pieceType = 0; GameState.pieceType <= GameState.soundIndex; GameState.pieceType++){
            if(GameCanvas.primarySprites[GameState.pieceType].type >= 146) {
                for (GameState.levelNumber = 0; GameState.levelNumber < 11; GameState.levelNumber++)
                    for (GameState.lineCount = 0; GameState.lineCount < 10; GameState.lineCount++) {
                        GameState.boardFlags[GameState.levelNumber][GameState.lineCount] = 0;
                    }
                groupSize = 1;
                top = 0;
                GameState.lineCount = GameCanvas.primarySprites[GameState.pieceType].x/GameState.keyReleased;
                GameState.levelNumber = GameCanvas.primarySprites[GameState.pieceType].y/GameState.keyReleased;
                stackX[top] = GameState.lineCount;
                stackY[top] = GameState.levelNumber;
                GameState.boardFlags[stackY[top]][stackX[top]] = 1;
                // Flood fill over equal neighbouring cells to measure the group
                while(top > -1){

                    GameState.lineCount = stackX[top];
                    GameState.levelNumber = stackY[top];
                    top--;

                    if(GameState.boardGrid[GameState.levelNumber][GameState.lineCount] == GameState.boardGrid[GameState.levelNumber][GameState.lineCount + 1] && GameState.boardFlags[GameState.levelNumber][GameState.lineCount + 1] == 0){
                        top++;
                        stackX[top] = GameState.lineCount + 1;
                        stackY[top] = GameState.levelNumber;
                        GameState.boardFlags[stackY[top]][stackX[top]] = 1;
                        groupSize++;
                    }
                    if(GameState.boardGrid[GameState.levelNumber][GameState.lineCount] == GameState.boardGrid[GameState.levelNumber + 1][GameState.lineCount] && GameState.boardFlags[GameState.levelNumber + 1][GameState.lineCount] == 0){
                        top++;
                        stackX[top] = GameState.lineCount;
                        stackY[top] = GameState.levelNumber + 1;
                        GameState.boardFlags[stackY[top]][stackX[top]] = 1;
                        groupSize++;
                    }
                    if(GameState.boardGrid[GameState.levelNumber][GameState.lineCount] == GameState.boardGrid[GameState.levelNumber][GameState.lineCount - 1] && GameState.boardFlags[GameState.levelNumber][GameState.lineCount - 1] == 0){
                        top++;
                        stackX[top] = GameState.lineCount - 1;
                        stackY[top] = GameState.levelNumber;
                        GameState.boardFlags[stackY[top]][stackX[top]] = 1;
                        groupSize++;
                    }
                    if(GameState.boardGrid[GameState.levelNumber][GameState.lineCount] == GameState.boardGrid[GameState.levelNumber - 1][GameState.lineCount] && GameState.boardFlags[GameState.levelNumber - 1][GameState.lineCount] == 0){
                        top++;
                        stackX[top] = GameState.lineCount;
                        stackY[top] = GameState.levelNumber - 1;
                        GameState.boardFlags[stackY[top]][stackX[top]] = 1;
                        groupSize++;
                    }
                }

                if(groupSize >= 3){

                    GameState.musicIndex += groupSize;
                    GameState.pieceSlotC -= groupSize;
                    if(GameState.bestScore == 1)
                        GameScene.setMusic(1,12);

                    if(GameState.sliderX == 7){
                        GameState.pieceSlotG = 1;
                        GameState.pieceSlotF++;
                        GameState.mouseY++;
                        GameState.fpsCounter += groupSize + 2;
                        if(GameState.pieceSlotF >= 1)
                            GameState.fpsCounter += GameState.pieceSlotF + 2;
                        if(GameState.fpsCounter > GameState.fpsValue)
                            GameState.fpsCounter = GameState.fpsValue;
                        Renderer.clearCounter(3);
                    }

                    if(GameState.shuffleCount == 1){
                        popupIndex = 0;
                        for(GameState.comboCount = 0; GameState.comboCount < 10; GameState.comboCount++){
                            if(GameCanvas.frameHolders[GameState.comboCount].state == 0){
                                GameCanvas.frameHolders[GameState.comboCount].state = 1;
                                GameCanvas.frameHolders[GameState.comboCount].value = GameState.stageScores[GameCanvas.primarySprites[GameState.boardColors[GameState.levelNumber][GameState.lineCount]].type - 146] * (groupSize - 2);
                                GameCanvas.frameHolders[GameState.comboCount].x = GameState.boardWidth + (GameCanvas.primarySprites[GameState.pieceType].x >> 4);
                                GameCanvas.frameHolders[GameState.comboCount].y = GameState.boardHeight + ((GameCanvas.primarySprites[GameState.pieceType].y + GameState.keyReleased/2) >> 4);
                                GameCanvas.frameHolders[GameState.comboCount].timer = ++popupIndex;
                                GameCanvas.frameHolders[GameState.comboCount].phase = 0;
                                GameState.comboCount = 20;
                            }
                        }
                    }
                    else
                        GameState.highlight += GameState.stageScores[GameCanvas.primarySprites[GameState.boardColors[GameState.levelNumber][GameState.lineCount]].type - 146] * (groupSize - 2);

                    for(GameState.levelNumber = 0; GameState.levelNumber < 11; GameState.levelNumber++)
                        for(GameState.lineCount = 0; GameState.lineCount < 10; GameState.lineCount++)
                            if(GameState.boardFlags[GameState.levelNumber][GameState.lineCount] == 1){
                                for(GameState.comboCount = 0; GameState.comboCount < 10; GameState.comboCount++)
                                    if(GameCanvas.slotHolders[GameState.comboCount].state == 0){
                                        GameCanvas.slotHolders[GameState.comboCount].state = 1;
                                        GameCanvas.slotHolders[GameState.comboCount].x = GameState.lineCount * GameState.keyReleased + GameState.keyReleased/2;
                                        GameCanvas.slotHolders[GameState.comboCount].y = GameState.levelNumber * GameState.keyReleased + GameState.keyReleased/2;
                                        GameState.comboCount = 11;
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.levelNumber][GameState.lineCount]].type = 0;
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.levelNumber][GameState.lineCount]].x = 0;
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.levelNumber][GameState.lineCount]].y = 0;
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.levelNumber][GameState.lineCount]].homeX = 0;
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.levelNumber][GameState.lineCount]].homeY = 0;
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.levelNumber][GameState.lineCount]].moving = 0;
                                        GameState.boardGrid[GameState.levelNumber][GameState.lineCount] = 161;
                                        GameState.boardColors[GameState.levelNumber][GameState.lineCount] = -1;
                                    }
                            }

                    if(GameState.pieceSlotF >= 1){
                        GameCanvas.menuModel.state = 1;
                        GameCanvas.menuModel.x = 36;
                        GameCanvas.menuModel.y = 62;
                        GameCanvas.menuModel.timer = 0;
                        GameCanvas.menuModel.value = GameState.pieceSlotF;
                        GameCanvas.menuModel.frame = 0;
                    }
                }
            }
        }

        if(GameState.pieceSlotG == 0)
            GameState.pieceSlotF = -1;
    }

/**
 * Checks whether the cell at the given row and column is free
 * (type 161 or above) or holds a piece that is moving.
 */
    private static boolean isBlocked(int row,int col){
        if(GameState.boardGrid[row][col] >= 161)
            return true;
        if(GameState.boardColors[row][col] >= 0 && GameState.boardGrid[row][col] >= 140){
            if(GameCanvas.primarySprites[GameState.boardColors[row][col]].moving == 1)
                return true;
        }
        return false;

    }

/**
 * Checks whether a sprite at the given pixel coordinates lies on a
 * cell of type 162 and, if so, sets the same end state as running out of time.
 */
    private static void checkGoal(int x,int y){
        int col = (x + GameState.keyReleased/2)/GameState.keyReleased;
        int row = (y + GameState.keyReleased/2)/GameState.keyReleased;
        if(GameState.boardGrid[row][col] == 162){
            GameState.boardFlag = 34;
            GameState.hitCount = 1;
        }
    }

/**
 * Checks whether the board cell holds a piece that is currently moving.
 */
    private static boolean isMovingAt(int row,int col){
        if(GameState.boardColors[row][col] != -1){
            if(GameCanvas.primarySprites[GameState.boardColors[row][col]].moving == 1)
                return true;
        }
        return false;
    }

/**
 * Checks whether any sprite on the board is currently in a moving state.
 *
 * @return true if at least one sprite is moving
 */
    public static boolean anyMoving(){
        for(GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++)
            if(GameCanvas.primarySprites[GameState.comboCount].moving == 1)
                return true;
        return false;
    }

/**
 * Moves the layers of each moving sprite along the current direction once
 * they lag more than half a tile behind; resting sprites reset their
 * primary layer to their home position.
 */
    public static void advanceSprites(){
        for(GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++){
            if(GameCanvas.primarySprites[GameState.comboCount].moving == 1){
                GameState.lineCount = GameCanvas.primaryLayers[GameState.comboCount].x - GameCanvas.primarySprites[GameState.comboCount].x;
                if(GameState.lineCount < 0)
                    GameState.lineCount = -GameState.lineCount;
                if(GameState.keyReleased/2 < GameState.lineCount){
                    if(GameState.difficulty == 54 || GameState.difficulty == GameState.stateG){
                        GameCanvas.primaryLayers[GameState.comboCount].x += GameState.keyReleased/4*3;
                        GameCanvas.secondaryLayers[GameState.comboCount].x += GameState.keyReleased/4*2;
                    }
                    else if(GameState.difficulty == 52 || GameState.difficulty == GameState.stateF){
                        GameCanvas.primaryLayers[GameState.comboCount].x -= GameState.keyReleased/4*3;
                        GameCanvas.secondaryLayers[GameState.comboCount].x -= GameState.keyReleased/4*2;
                    }
                    else if(GameState.difficulty == 50 || GameState.difficulty == GameState.stateD){
                        GameCanvas.primaryLayers[GameState.comboCount].y -= GameState.keyReleased/4*3;
                        GameCanvas.secondaryLayers[GameState.comboCount].y -= GameState.keyReleased/4*2;
                    }
                    else if(GameState.difficulty == 56 || GameState.difficulty == GameState.stateE){
                        GameCanvas.primaryLayers[GameState.comboCount].y += GameState.keyReleased/4*3;
                        GameCanvas.secondaryLayers[GameState.comboCount].y += GameState.keyReleased/4*2;
                    }
                }
            }
            else{
                GameCanvas.primaryLayers[GameState.comboCount].x = GameCanvas.primarySprites[GameState.comboCount].x;
                GameCanvas.primaryLayers[GameState.comboCount].y = GameCanvas.primarySprites[GameState.comboCount].y;
            }
            if(GameCanvas.primarySprites[GameState.comboCount].type == 0){
                GameCanvas.primaryLayers[GameState.comboCount].frame = -1;
                GameCanvas.secondaryLayers[GameState.comboCount].frame = -1;
            }
        }
    }

/**
 * Counts down the FPS timer every 13 frames and triggers
 * end-of-level when the timer runs out.
 */
    public static void updateTimer(){
        if(GameState.touchCount%13 == 0){
            if(GameState.fpsCounter > 1){
                GameState.fpsCounter--;
                Renderer.clearCounter(1);
            }
            else if(GameState.sliderX == 6 || GameState.sliderX == 7){
                GameState.fpsCounter = 0;
                GameState.boardFlag = 34;
                GameState.hitCount = 1;
            }
        GameState.cursor = -1;
        }
    }

/**
 * Shuffles the spawn tile types and, once enough time has passed for the
 * current piece count, places up to three new pieces at random empty cells
 * that do not touch an equal piece.
 */
    public final void spawnPieces(){
        for(GameState.levelNumber = 0; GameState.levelNumber < 6; GameState.levelNumber++){
            GameState.pieceType = Renderer.randomRange(0,6 + (GameState.dragY - 1)/10);
            int swap = offsets[GameState.levelNumber];
            offsets[GameState.levelNumber] = offsets[GameState.pieceType];
            offsets[GameState.pieceType] = swap;
        }
        if(GameState.pieceSlotC < 15)
            GameState.pieceSlotD = 1000;
        else if(GameState.pieceSlotC >= 15 && GameState.pieceSlotC <= 38)
            GameState.pieceSlotD = 3500;
        else
            GameState.pieceSlotD = 0;
        if(!(GameState.pieceSlotD == 0 || Renderer.getCounter(3) < GameState.pieceSlotD)){
            if(GameState.speedLevel == 0){
                GameState.cursor = -1;
                for(GameState.levelNumber = 0; GameState.levelNumber < 3; GameState.levelNumber++){
                    GameState.gravityTick = 1;
                    int attempts = 0;
                    while(GameState.gravityTick == 1){
                        GameState.fallSpeed = Renderer.randomRange(2,9);
                        GameState.sliderY = Renderer.randomRange(2,8);
                        attempts++;
                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == 161){
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = offsets[GameState.levelNumber];
                            if(!(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed + 1][GameState.sliderY]
                                    || GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY]
                                    || GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed][GameState.sliderY + 1]
                                    || GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1])){
                                for(GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++){
                                    if(GameCanvas.primarySprites[GameState.comboCount].type == 0){
                                        GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.comboCount;
                                        GameCanvas.primarySprites[GameState.comboCount].homeX =
                                        GameCanvas.primarySprites[GameState.comboCount].x = GameState.sliderY * GameState.keyReleased;
                                        GameCanvas.primarySprites[GameState.comboCount].homeY =
                                        GameCanvas.primarySprites[GameState.comboCount].y = GameState.fallSpeed * GameState.keyReleased;
                                        GameCanvas.primarySprites[GameState.comboCount].type = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                                        if(GameState.shuffleCount == 1)
                                            GameCanvas.primarySprites[GameState.comboCount].spawnDelay = 69;
                                        else
                                            GameCanvas.primarySprites[GameState.comboCount].spawnDelay = 30;
                                        GameCanvas.primaryLayers[GameState.comboCount].x =
                                        GameCanvas.primaryLayers[GameState.comboCount].homeX = GameState.sliderY * GameState.keyReleased;
                                        GameCanvas.primaryLayers[GameState.comboCount].y =
                                        GameCanvas.primaryLayers[GameState.comboCount].homeY = GameState.fallSpeed * GameState.keyReleased;
                                        GameCanvas.secondaryLayers[GameState.comboCount].x =
                                        GameCanvas.secondaryLayers[GameState.comboCount].homeX = GameState.sliderY * GameState.keyReleased;
                                        GameCanvas.secondaryLayers[GameState.comboCount].y =
                                        GameCanvas.secondaryLayers[GameState.comboCount].homeY = GameState.fallSpeed * GameState.keyReleased;
                                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 146){
                                            GameCanvas.primaryLayers[GameState.comboCount].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140;
                                            GameCanvas.secondaryLayers[GameState.comboCount].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140 + 1;
                                        }
                                        else{
                                            GameCanvas.primaryLayers[GameState.comboCount].frame = 6;
                                            GameCanvas.secondaryLayers[GameState.comboCount].frame = 7;
                                        }
                                        GameState.pieceSlotC++;
                                        GameState.comboCount = GameState.soundIndex + 1;
                                    }
                                }
                                GameState.gravityTick = 0;

                                Renderer.clearCounter(3);
                            }
                            else
                                GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = 161;
                        }
                        else if(attempts > 5){
                            GameState.gravityTick = 0;
                            Renderer.clearCounter(3);
                        }
                    }
                }
            }
        }
    }

/**
 * On level 1 and on levels 5, 10, 20, 40 and 80, places extra pieces
 * of type 140 at random empty cells.
 */
    public static void placeInitialPieces(){
        switch(GameState.dragY){
            case 1:
                GameState.cursor = -1;
                for(GameState.levelNumber = 3, GameState.pieceType = 0; GameState.pieceType < GameState.levelNumber; GameState.pieceType++){
                    for(GameState.gravityTick = 1; GameState.gravityTick == 1;){
                        GameState.fallSpeed = Renderer.randomRange(2,9);
                        GameState.sliderY = Renderer.randomRange(2,8);
                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == 161){
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = 140;
                            for(GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++){
                                if(GameCanvas.primarySprites[GameState.comboCount].type == 0){
                                    GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.comboCount;
                                    GameCanvas.primarySprites[GameState.comboCount].homeX =
                                    GameCanvas.primarySprites[GameState.comboCount].x = GameState.sliderY * GameState.keyReleased;
                                    GameCanvas.primarySprites[GameState.comboCount].homeY =
                                    GameCanvas.primarySprites[GameState.comboCount].y = GameState.fallSpeed * GameState.keyReleased;
                                    GameCanvas.primarySprites[GameState.comboCount].type = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                                    GameCanvas.primaryLayers[GameState.comboCount].x =
                                    GameCanvas.primaryLayers[GameState.comboCount].homeX = GameState.sliderY * GameState.keyReleased;
                                    GameCanvas.primaryLayers[GameState.comboCount].y =
                                    GameCanvas.primaryLayers[GameState.comboCount].homeY = GameState.fallSpeed * GameState.keyReleased;
                                    GameCanvas.secondaryLayers[GameState.comboCount].x =
                                    GameCanvas.secondaryLayers[GameState.comboCount].homeX = GameState.sliderY * GameState.keyReleased;
                                    GameCanvas.secondaryLayers[GameState.comboCount].y =
                                    GameCanvas.secondaryLayers[GameState.comboCount].homeY = GameState.fallSpeed * GameState.keyReleased;
                                    if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 146){
                                        GameCanvas.primaryLayers[GameState.comboCount].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140;
                                        GameCanvas.secondaryLayers[GameState.comboCount].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140 + 1;
                                    }
                                    else{
                                            GameCanvas.primaryLayers[GameState.comboCount].frame = 6;
                                            GameCanvas.secondaryLayers[GameState.comboCount].frame = 7;
                                    }
                                    GameState.pieceSlotC++;
                                    GameState.comboCount = GameState.soundIndex + 1;
                                }
                            }
                            GameState.gravityTick = 0;
                        }
                    }
                }
            break;
            case 5:
            case 10:
            case 20:
            case 40:
            case 80:
                GameState.cursor = -1;
                for(GameState.levelNumber = 1, GameState.pieceType = 0; GameState.pieceType < GameState.levelNumber; GameState.pieceType++){
                    for(GameState.gravityTick = 1; GameState.gravityTick == 1;){
                        GameState.fallSpeed = Renderer.randomRange(2,9);
                        GameState.sliderY = Renderer.randomRange(2,8);
                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == 161){
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = 140;
                            for(GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++){
                                if(GameCanvas.primarySprites[GameState.comboCount].type == 0){
                                    GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.comboCount;
                                    GameCanvas.primarySprites[GameState.comboCount].homeX =
                                    GameCanvas.primarySprites[GameState.comboCount].x = GameState.sliderY * GameState.keyReleased;
                                    GameCanvas.primarySprites[GameState.comboCount].homeY =
                                    GameCanvas.primarySprites[GameState.comboCount].y = GameState.fallSpeed * GameState.keyReleased;
                                    GameCanvas.primarySprites[GameState.comboCount].type = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                                    GameCanvas.primaryLayers[GameState.comboCount].x =
                                    GameCanvas.primaryLayers[GameState.comboCount].homeX = GameState.sliderY * GameState.keyReleased;
                                    GameCanvas.primaryLayers[GameState.comboCount].y =
                                    GameCanvas.primaryLayers[GameState.comboCount].homeY = GameState.fallSpeed * GameState.keyReleased;
                                    GameCanvas.secondaryLayers[GameState.comboCount].x =
                                    GameCanvas.secondaryLayers[GameState.comboCount].homeX = GameState.sliderY * GameState.keyReleased;
                                    GameCanvas.secondaryLayers[GameState.comboCount].y =
                                    GameCanvas.secondaryLayers[GameState.comboCount].homeY = GameState.fallSpeed * GameState.keyReleased;
                                    if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 146){
                                        GameCanvas.primaryLayers[GameState.comboCount].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140;
                                        GameCanvas.secondaryLayers[GameState.comboCount].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140 + 1;
                                    }
                                    else{
                                            GameCanvas.primaryLayers[GameState.comboCount].frame = 6;
                                            GameCanvas.secondaryLayers[GameState.comboCount].frame = 7;
                                    }
                                    GameState.pieceSlotC++;
                                    GameState.comboCount = GameState.soundIndex + 1;
                                }
                            }
                            GameState.gravityTick = 0;
                        }
                    }
                }
            break;
        }
    }

/**
 * Saves (mouseX 1) or restores (mouseX 2) a snapshot of the board grid,
 * colors, sprites and counters.
 */
    public static void saveOrLoadState(){
        if(GameState.sliderX == 6 || GameState.sliderX == 9){
            if(GameState.mouseX == 1 && GameState.speedLevel == 0){
                for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
                    for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                        GameState.boardAnim[GameState.fallSpeed][GameState.sliderY] = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                        GameState.boardTimers[GameState.fallSpeed][GameState.sliderY] = GameState.boardColors[GameState.fallSpeed][GameState.sliderY];
                    }
                for(GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++){
                    GameCanvas.secondarySprites[GameState.comboCount].type = GameCanvas.primarySprites[GameState.comboCount].type;
                    GameCanvas.secondarySprites[GameState.comboCount].moving = GameCanvas.primarySprites[GameState.comboCount].moving;
                    GameCanvas.secondarySprites[GameState.comboCount].x = GameCanvas.primarySprites[GameState.comboCount].x;
                    GameCanvas.secondarySprites[GameState.comboCount].y = GameCanvas.primarySprites[GameState.comboCount].y;
                    GameCanvas.secondarySprites[GameState.comboCount].homeX = GameCanvas.primarySprites[GameState.comboCount].homeX;
                    GameCanvas.secondarySprites[GameState.comboCount].homeY = GameCanvas.primarySprites[GameState.comboCount].homeY;
                    GameCanvas.secondarySprites[GameState.comboCount].value = GameCanvas.primarySprites[GameState.comboCount].value;
                    GameCanvas.secondarySprites[GameState.comboCount].spawnDelay = GameCanvas.primarySprites[GameState.comboCount].spawnDelay;
                }
                GameState.musicTimer = GameState.musicIndex;
                GameState.dataLen = GameState.dataPos;
                GameState.selectedCell = GameState.highlight;
                GameState.mouseX = 0;
                GameState.cursor = -1;
            }
            else if(GameState.mouseX == 2 && GameState.loadedFlag > 0){
                if(GameState.speedLevel == 0){
                    for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
                        for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = GameState.boardAnim[GameState.fallSpeed][GameState.sliderY];
                            GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.boardTimers[GameState.fallSpeed][GameState.sliderY];
                        }
                    for(GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++){
                        GameCanvas.primarySprites[GameState.comboCount].type = GameCanvas.secondarySprites[GameState.comboCount].type;
                        GameCanvas.primarySprites[GameState.comboCount].moving = GameCanvas.secondarySprites[GameState.comboCount].moving;
                        GameCanvas.primarySprites[GameState.comboCount].x = GameCanvas.secondarySprites[GameState.comboCount].x;
                        GameCanvas.primarySprites[GameState.comboCount].y = GameCanvas.secondarySprites[GameState.comboCount].y;
                        GameCanvas.primarySprites[GameState.comboCount].homeX = GameCanvas.secondarySprites[GameState.comboCount].homeX;
                        GameCanvas.primarySprites[GameState.comboCount].homeY = GameCanvas.secondarySprites[GameState.comboCount].homeY;
                        GameCanvas.primarySprites[GameState.comboCount].value = GameCanvas.secondarySprites[GameState.comboCount].value;
                        GameCanvas.primarySprites[GameState.comboCount].spawnDelay = GameCanvas.secondarySprites[GameState.comboCount].spawnDelay;
                    }
                    GameState.musicIndex = GameState.musicTimer;
                    GameState.dataPos = GameState.dataLen;
                    GameState.highlight = GameState.selectedCell;

                    GameState.pieceSlotF = -1;

                    GameState.mouseX = 0;
                    GameState.cursor = -1;
                }
            }
        }
    }

/**
 * Loads level data from map resources and initializes all sprites
 * for the current stage. Each map occupies 110 cells (11 rows of 10).
 */
    public final void loadLevel(){
        int cellIndex = 0,retries = 0;
        GameState.soundIndex = -1;
        GameState.volume = 0;
        GameState.musicIndex = 0;
        for(GameState.comboCount = 0; GameState.comboCount <= 40; GameState.comboCount++){
            GameCanvas.primarySprites[GameState.comboCount].type = 0;
            GameCanvas.primarySprites[GameState.comboCount].moving = 0;
            GameCanvas.primarySprites[GameState.comboCount].spawnDelay = 0;
            GameCanvas.primaryLayers[GameState.comboCount].frame = -1;
            GameCanvas.secondaryLayers[GameState.comboCount].frame = -1;
        }

        GameState.comboCount = Renderer.randomRange(10,100);
        if(GameState.comboCount == 58)
            GameState.comboCount = 68;
        if((GameState.sliderX == 6 && GameState.dragY <= 100) || GameState.sliderX == 9 || GameState.saveValue == GameState.dragY){
            if(GameState.dragY <= 5 && GameState.offsetY == 128)
                loadMapData(true,GameState.dragY,1);
            else if(GameState.dragY > 100)
                loadMapData(true,GameState.comboCount,3);
            else
                loadMapData(true,GameState.dragY,2);
        }else if(GameState.sliderX == 6 && GameState.dragY > 100 && GameState.saveValue != GameState.dragY)
            loadMapData(true,GameState.comboCount,3);
        else
            loadMapData(true,0,4);
        loadData();
        for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
            for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = -1;
                if((GameState.sliderX == 6 && GameState.dragY <= 100) || GameState.sliderX == 9 || GameState.saveValue == GameState.dragY){
                    if(GameState.dragY <= 5 && GameState.offsetY == 128){
                        GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = helpMap[(cellIndex + (GameState.dragY - 1)*11*10)];
                    }
                    else if(GameState.dragY <= 50){
                        GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = levelMap[(cellIndex + (GameState.dragY - 1)*11*10)];
                    }
                    else if(GameState.dragY > 100){
                        if(GameState.comboCount > 50)
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = levelMap[(cellIndex + (GameState.comboCount - 50)*11*10)];
                        else
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = levelMap[(cellIndex + (GameState.comboCount)*11*10)];
                    }
                    else{
                        GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = levelMap[(cellIndex + (GameState.dragY - 51)*11*10)];
                    }
                    GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] &= 0xff;
                    if(GameState.saveValue == GameState.dragY)
                        GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = GameState.cellList[GameState.fallSpeed*10 + GameState.sliderY];
                    else
                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 120)
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] += ((GameState.dragY - 1)/10)*12;
                    if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140 && GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161){
                        if(GameState.soundIndex < 41)
                            GameState.soundIndex++;
                        GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.soundIndex;
                        GameCanvas.primarySprites[GameState.soundIndex].homeX =
                        GameCanvas.primarySprites[GameState.soundIndex].x = GameState.sliderY * GameState.keyReleased;
                        GameCanvas.primarySprites[GameState.soundIndex].homeY =
                        GameCanvas.primarySprites[GameState.soundIndex].y = GameState.fallSpeed * GameState.keyReleased;
                        GameCanvas.primarySprites[GameState.soundIndex].type = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                        GameCanvas.primaryLayers[GameState.soundIndex].x =
                        GameCanvas.primaryLayers[GameState.soundIndex].homeX = GameState.sliderY * GameState.keyReleased;
                        GameCanvas.primaryLayers[GameState.soundIndex].y =
                        GameCanvas.primaryLayers[GameState.soundIndex].homeY = GameState.fallSpeed * GameState.keyReleased;
                        GameCanvas.secondaryLayers[GameState.soundIndex].x =
                        GameCanvas.secondaryLayers[GameState.soundIndex].homeX = GameState.sliderY * GameState.keyReleased;
                        GameCanvas.secondaryLayers[GameState.soundIndex].y =
                        GameCanvas.secondaryLayers[GameState.soundIndex].homeY = GameState.fallSpeed * GameState.keyReleased;
                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 146){
                            GameCanvas.primaryLayers[GameState.soundIndex].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140;
                            GameCanvas.secondaryLayers[GameState.soundIndex].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140 + 1;
                        }
                        else{
                            GameCanvas.primaryLayers[GameState.soundIndex].frame = 6;
                            GameCanvas.secondaryLayers[GameState.soundIndex].frame = 7;
                        }
                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 146)
                            GameState.volume++;
                    }

                }else if(GameState.sliderX == 6 && GameState.dragY > 100 && GameState.saveValue != GameState.dragY){
                        if(GameState.comboCount <= 50)
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = levelMap[(cellIndex + ((GameState.comboCount))*11*10)];
                        else
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = levelMap[(cellIndex + ((GameState.comboCount) - 50)*11*10)];
                        GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] &= 0xff;
                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 120)
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] += ((((GameState.dragY - 1)/10)%10)*12);
                        else if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 140)
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] += ((((GameState.dragY - 1)/10)%10)*2);
                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140 && GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161){
                            if(GameState.soundIndex < 41)
                                GameState.soundIndex++;
                            GameState.cellMap[GameState.soundIndex] = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = 161;
                        }

                }
                else{
                    GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = panicMap[(cellIndex + GameState.pieceSlotE*11*10)];
                    GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] &= 0xff;
                    if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 120)
                        GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] += ((((GameState.dragY - 1)/10)%10)*12);
                    else if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 140)
                        GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] += ((((GameState.dragY - 1)/10)%10)*2);
                    GameState.volume = -1;
                }
                cellIndex++;
        }
        if(GameState.sliderX == 6 && GameState.dragY > 100 && GameState.saveValue != GameState.dragY){
            for(GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++){
                for(GameState.gravityTick = 1; GameState.gravityTick == 1;){
                    GameState.fallSpeed = Renderer.randomRange(2,9);
                    GameState.sliderY = Renderer.randomRange(2,8);
                    if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == 161){
                        GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = GameState.cellMap[GameState.comboCount];
                        retries++;
                        if((GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed + 1][GameState.sliderY]
                                    || GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY]
                                    || GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed][GameState.sliderY + 1]
                                    || GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1])
                                    && retries <= 4){
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = 161;
                        }
                        else{
                            retries = 0;
                            GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = GameState.cellMap[GameState.comboCount];
                            GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.comboCount;
                            GameState.gravityTick = 0;
                            GameCanvas.primarySprites[GameState.comboCount].homeX =
                            GameCanvas.primarySprites[GameState.comboCount].x = GameState.sliderY * GameState.keyReleased;
                            GameCanvas.primarySprites[GameState.comboCount].homeY =
                            GameCanvas.primarySprites[GameState.comboCount].y = GameState.fallSpeed * GameState.keyReleased;
                            GameCanvas.primarySprites[GameState.comboCount].type = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                            GameCanvas.primaryLayers[GameState.comboCount].x =
                            GameCanvas.primaryLayers[GameState.comboCount].homeX = GameState.sliderY * GameState.keyReleased;
                            GameCanvas.primaryLayers[GameState.comboCount].y =
                            GameCanvas.primaryLayers[GameState.comboCount].homeY = GameState.fallSpeed * GameState.keyReleased;
                            GameCanvas.secondaryLayers[GameState.comboCount].x =
                            GameCanvas.secondaryLayers[GameState.comboCount].homeX = GameState.sliderY * GameState.keyReleased;
                            GameCanvas.secondaryLayers[GameState.comboCount].y =
                            GameCanvas.secondaryLayers[GameState.comboCount].homeY = GameState.fallSpeed * GameState.keyReleased;
                            if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 146){
                                GameCanvas.primaryLayers[GameState.comboCount].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140;
                                GameCanvas.secondaryLayers[GameState.comboCount].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140 + 1;
                            }
                            else{
                                GameCanvas.primaryLayers[GameState.comboCount].frame = 6;
                                GameCanvas.secondaryLayers[GameState.comboCount].frame = 7;
                            }
                            if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 146)
                                GameState.volume++;
                        }
                    }
                }
            }
            GameState.saveValue = GameState.dragY;
            for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
                for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                    GameState.cellList[(GameState.fallSpeed*10 + GameState.sliderY)] = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                }
            saveData();
        }

        if(GameState.sliderX == 6){
            if(GameState.dragY <= 100){
                if(GameState.dragY <= 20)
                    GameState.fpsValue = GameState.fpsCounter = 300;
                else if(GameState.dragY <= 40)
                    GameState.fpsValue = GameState.fpsCounter = 280;
                else if(GameState.dragY <= 60)
                    GameState.fpsValue = GameState.fpsCounter = 260;
                else if(GameState.dragY <= 70)
                    GameState.fpsValue = GameState.fpsCounter = 240;
                else if(GameState.dragY <= 80)
                    GameState.fpsValue = GameState.fpsCounter = 220;
                else if(GameState.dragY <= 90)
                    GameState.fpsValue = GameState.fpsCounter = 200;
                else if(GameState.dragY <= 100)
                    GameState.fpsValue = GameState.fpsCounter = 190;
            }
            else{
                GameState.fpsValue = GameState.fpsCounter = 250;
            }
        }
        else if(GameState.sliderX == 7){
            GameState.fpsCounter = 60;
            GameState.fpsValue = 90;
            GameState.soundIndex = 40;
            GameState.mouseY = 0;
            GameState.keyState = (((GameState.dragY - 1)/10) + 1)*10;
        }
        else{
            GameState.fpsValue = GameState.fpsCounter = 1;
        }
        loadMapData(false,0,0);
    }

/**
 * Loads or releases map data arrays (panic, help, or level maps)
 * based on the requested map type.
 */
    private void loadMapData(boolean load,int mapNumber,int mapType){
        if(load){
            switch(mapType){
                case 1:
                    try {
                        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/dat/maphelp.dat"));
                        int length = stream.readInt();
                        if (helpMap != null)
                            helpMap = null;
                        helpMap = new short[length];
                        for (int index = 0; index < length; index++) {
                            helpMap[index] = stream.readShort();
                        }
                        stream.close();
                    } catch (IOException ignored) {}
                    break;


                case 2:
                case 3:
                    try{
                        DataInputStream stream;
                        if(mapNumber <= 50)
                            stream = new DataInputStream(getClass().getResourceAsStream("/dat/map1.dat"));
                        else
                            stream = new DataInputStream(getClass().getResourceAsStream("/dat/map2.dat"));
                        int length = stream.readInt();
                        if(levelMap != null)
                            levelMap = null;
                        levelMap = new short[length];
                        for(int index = 0; index < length; index++){
                            levelMap[index] = stream.readShort();
                        }
                        stream.close();
                    }catch(IOException ignored){}
                    break;
                case 4:
                    try {
                        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/dat/panic_map.dat"));
                        int length = stream.readInt();
                        if (panicMap != null)
                            panicMap = null;
                        panicMap = new short[length];
                        for (int index = 0; index < length; index++) {
                            panicMap[index] = stream.readShort();
                        }
                        stream.close();
                    } catch (IOException ignored) {}
                    break;
            }
        }
        else{
            if(panicMap != null)
                panicMap = null;
            if(helpMap != null)
                helpMap = null;
            if(levelMap != null)
                levelMap = null;
            System.gc();
        }

    }

/**
 * Places 18 randomly generated tile pieces on the board at empty
 * positions that do not touch an equal piece.
 */
    public final void placeRandomPieces(){
        for(GameState.levelNumber = 0; GameState.levelNumber < 18; GameState.levelNumber++){
            for(GameState.gravityTick = 1; GameState.gravityTick == 1;){
                GameState.fallSpeed = Renderer.randomRange(2,9);
                GameState.sliderY = Renderer.randomRange(2,8);
                if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == 161){
                    GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = Renderer.randomRange(146 + ((GameState.dragY - 1)/10),(146 + ((GameState.dragY - 1)/10) + 6));
                    if(!((GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed + 1][GameState.sliderY])
                            || (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY])
                            || (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed][GameState.sliderY + 1])
                            || (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] == GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1]))){
                        GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.levelNumber;
                        GameCanvas.primarySprites[GameState.levelNumber].homeX =
                        GameCanvas.primarySprites[GameState.levelNumber].x = GameState.sliderY * GameState.keyReleased;
                        GameCanvas.primarySprites[GameState.levelNumber].homeY =
                        GameCanvas.primarySprites[GameState.levelNumber].y = GameState.fallSpeed * GameState.keyReleased;
                        GameCanvas.primarySprites[GameState.levelNumber].type = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                        GameCanvas.primaryLayers[GameState.levelNumber].x =
                        GameCanvas.primaryLayers[GameState.levelNumber].homeX = GameState.sliderY * GameState.keyReleased;
                        GameCanvas.primaryLayers[GameState.levelNumber].y =
                        GameCanvas.primaryLayers[GameState.levelNumber].homeY = GameState.fallSpeed * GameState.keyReleased;
                        GameCanvas.secondaryLayers[GameState.levelNumber].x =
                        GameCanvas.secondaryLayers[GameState.levelNumber].homeX = GameState.sliderY * GameState.keyReleased;
                        GameCanvas.secondaryLayers[GameState.levelNumber].y =
                        GameCanvas.secondaryLayers[GameState.levelNumber].homeY = GameState.fallSpeed * GameState.keyReleased;
                        if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 146){
                            GameCanvas.primaryLayers[GameState.levelNumber].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140;
                            GameCanvas.secondaryLayers[GameState.levelNumber].frame = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] - 140 + 1;
                        }
                        else{
                            GameCanvas.primaryLayers[GameState.levelNumber].frame = 6;
                            GameCanvas.secondaryLayers[GameState.levelNumber].frame = 7;
                        }
                        GameState.gravityTick = 0;
                    }else
                        GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = 161;
                }
            }
        }
        GameState.pieceSlotC = 18;
        placeInitialPieces();
    }

/**
 * Randomly initializes the on-screen cell sprite positions
 * using the current screen dimensions.
 */
    public static void initSprites(){
        for(GameState.comboCount = 0; GameState.comboCount < 40; GameState.comboCount++){
            if(GameState.comboCount < 20)
                GameCanvas.cells[GameState.comboCount].kind = 0;
            else
                GameCanvas.cells[GameState.comboCount].kind = 1;
            GameCanvas.cells[GameState.comboCount].x = Renderer.randomRange(GameState.soundOn,GameState.tempX);
            GameCanvas.cells[GameState.comboCount].y = Renderer.randomRange(GameState.musicOn,GameState.tempY);
            GameCanvas.cells[GameState.comboCount].speed = Renderer.randomRange(1,7)*2;
        }
    }

/**
 * Calculates screen-size-dependent layout values including
 * tile scale, board offsets, and piece movement step sizes.
 */
    public static void initScreenSize(){
        GameState.tempX = GameState.screenWidth;
        GameState.tempY = GameState.screenHeight;


        if(GameState.tempX >= 240){
            GameState.keyReleased = 384;
            GameState.offsetY = 240;
            GameState.offsetHeight = GameState.tempY;
            GameState.soundOn = (GameState.tempX - 176)>>1;
            GameState.musicOn = (GameState.tempY - 170 - 32) >> 1;
        }
        else if(GameState.tempX >= 176){
            GameState.keyReleased = 320;
            GameState.offsetY = 176;
            GameState.offsetHeight = GameState.tempY;
            GameState.soundOn = (GameState.tempX - 176)>>1;
            GameState.musicOn = (GameState.tempY - 170 - 32) >> 1;
        }
        else{
            GameState.keyReleased = 224;
            GameState.offsetY = 128;
            GameState.offsetHeight = GameState.tempY;
            GameState.soundOn = (GameState.tempX - 176)>>1;
            GameState.musicOn = (GameState.tempY - 170 - 32) >> 1;
        }

        GameState.cellSize = (GameState.keyReleased>>4)*10;
        GameState.boardLimit = (GameState.keyReleased>>4)*11;

        GameState.boardWidth = (GameState.tempX - GameState.cellSize)>>1;
        GameState.boardHeight = (GameState.tempY - GameState.boardLimit)>>1;

        GameState.nextPieces[0] = 16;
        GameState.nextPieces[1] = (GameState.keyReleased>>3);
        GameState.nextPieces[2] = (GameState.keyReleased>>2);
        GameState.nextPieces[3] = (GameState.keyReleased>>1);
        GameState.nextPieces[4] = GameState.keyReleased;
        GameState.nextPieces[5] = GameState.keyReleased;

        GameState.dragY = 1;

        GameState.touchCount = 0;
        GameState.spawnCount = 0;
        GameState.turnCount = 0;
    }

/**
 * Hands the cell list to the "data" record routine without keeping its result.
 */
    private static void saveData(){
            Renderer.loadInts(GameState.cellList,110,"data",true);
    }

/**
 * Loads the saved board cell data from the "data" record into the cell list.
 */
    private static void loadData(){

            GameState.cellList = Renderer.loadInts(GameState.cellList,110,"data",true);
    }

/**
 * Moves pieces according to the current movement direction and speed.
 * Sprites that reach the next cell swap places with it on the board.
 */
    public final void movePieces(){
        if(GameState.difficulty == 54 || GameState.difficulty == GameState.stateG){
            for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
                for(GameState.sliderY = 9; GameState.sliderY >= 0; GameState.sliderY--){
                    if(GameState.boardColors[GameState.fallSpeed][GameState.sliderY] != -1){
                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving == 1){
                            GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x += GameState.nextPieces[GameState.frameCount];
                            checkGoal(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x,GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y);
                            if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x >= (GameState.sliderY + 1) * GameState.keyReleased){
                                GameState.pieceSlotH = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY + 1];
                                GameState.boardGrid[GameState.fallSpeed][GameState.sliderY + 1] = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                                GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = GameState.pieceSlotH;
                                if((GameState.spawnCount != -50 && (isBlocked(GameState.fallSpeed,GameState.sliderY + 2)))
                                    || (GameState.spawnCount == -50 && GameState.frameCount >= 2 && (isBlocked(GameState.fallSpeed,GameState.sliderY + 2))))
                                    ;
                                else{
                                    GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x = (GameState.sliderY + 1) * GameState.keyReleased;
                                    GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving = 0;
                                    if(GameState.frameCount == 5){
                                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 140
                                            || GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 142
                                            || GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 144)
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type++;
                                    }
                                    if(GameState.bestScore == 1){
                                        if (GameState.frameCount > 1){
                                            if(Renderer.getCounter(7) > 150){
                                                Renderer.clearCounter(7);
                                                GameScene.setMusic(1,Renderer.randomRange(15,18));
                                            }
                                        }
                                    }
                                }
                                GameState.pieceSlotH = GameState.boardColors[GameState.fallSpeed][GameState.sliderY + 1];
                                GameState.boardColors[GameState.fallSpeed][GameState.sliderY + 1] = GameState.boardColors[GameState.fallSpeed][GameState.sliderY];
                                GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.pieceSlotH;
                            }
                        }
                    }
                }
        }
        else if(GameState.difficulty == 52 || GameState.difficulty == GameState.stateF){
            for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
                for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                    if(GameState.boardColors[GameState.fallSpeed][GameState.sliderY] != -1){
                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving == 1){
                            GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x -= GameState.nextPieces[GameState.frameCount];
                            checkGoal(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x,GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y);
                            if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x <= (GameState.sliderY - 1) * GameState.keyReleased){
                                GameState.pieceSlotH = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1];
                                GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1] = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                                GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = GameState.pieceSlotH;
                                if((GameState.spawnCount != -50 && (isBlocked(GameState.fallSpeed,GameState.sliderY - 2)))
                                    || (GameState.spawnCount == -50 && GameState.frameCount >= 2 && (isBlocked(GameState.fallSpeed,GameState.sliderY - 2))))
                                    ;
                                else{
                                    GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x = (GameState.sliderY - 1) * GameState.keyReleased;
                                    GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving = 0;
                                    if(GameState.frameCount == 5){
                                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 140
                                            || GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 142
                                            || GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 144)
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type++;
                                    }
                                    if(GameState.bestScore == 1){
                                        if (GameState.frameCount > 1){
                                            if(Renderer.getCounter(7) > 150){
                                                Renderer.clearCounter(7);
                                                GameScene.setMusic(1,Renderer.randomRange(15,18));
                                            }
                                        }
                                    }
                                }
                                GameState.pieceSlotH = GameState.boardColors[GameState.fallSpeed][GameState.sliderY - 1];
                                GameState.boardColors[GameState.fallSpeed][GameState.sliderY - 1] = GameState.boardColors[GameState.fallSpeed][GameState.sliderY];
                                GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.pieceSlotH;
                            }
                        }
                    }
                }
        }
        else if(GameState.difficulty == 50 || GameState.difficulty == GameState.stateD){
            for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
                for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                    if(GameState.boardColors[GameState.fallSpeed][GameState.sliderY] != -1){
                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving == 1){
                            GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y -= GameState.nextPieces[GameState.frameCount];
                            checkGoal(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x,GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y);
                            if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y <= (GameState.fallSpeed - 1) * GameState.keyReleased){
                                GameState.pieceSlotH = GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY];
                                GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY] = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                                GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = GameState.pieceSlotH;
                                if((GameState.spawnCount != -50 && (isBlocked(GameState.fallSpeed - 2,GameState.sliderY)))
                                    || (GameState.spawnCount == -50 && GameState.frameCount >= 2 && (isBlocked(GameState.fallSpeed - 2,GameState.sliderY))))
                                    ;
                                else{
                                    GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y = (GameState.fallSpeed - 1) * GameState.keyReleased;
                                    GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving = 0;
                                    if(GameState.frameCount == 5){
                                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 140
                                            || GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 142
                                            || GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 144)
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type++;
                                    }
                                    if(GameState.bestScore == 1){
                                        if (GameState.frameCount > 1){
                                            if(Renderer.getCounter(7) > 150){
                                                Renderer.clearCounter(7);
                                                GameScene.setMusic(1,Renderer.randomRange(15,18));
                                            }
                                        }
                                    }
                                }
                                GameState.pieceSlotH = GameState.boardColors[GameState.fallSpeed - 1][GameState.sliderY];
                                GameState.boardColors[GameState.fallSpeed - 1][GameState.sliderY] = GameState.boardColors[GameState.fallSpeed][GameState.sliderY];
                                GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.pieceSlotH;
                            }
                        }
                    }
                }
        }
        else if(GameState.difficulty == 56 || GameState.difficulty == GameState.stateE){
            for(GameState.fallSpeed = 10; GameState.fallSpeed >= 0; GameState.fallSpeed--)
                for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                    if(GameState.boardColors[GameState.fallSpeed][GameState.sliderY] != -1){
                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving == 1){
                            GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y += GameState.nextPieces[GameState.frameCount];
                            checkGoal(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].x,GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y);
                            if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y >= (GameState.fallSpeed + 1) * GameState.keyReleased){
                                GameState.pieceSlotH = GameState.boardGrid[GameState.fallSpeed + 1][GameState.sliderY];
                                GameState.boardGrid[GameState.fallSpeed + 1][GameState.sliderY] = GameState.boardGrid[GameState.fallSpeed][GameState.sliderY];
                                GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] = GameState.pieceSlotH;
                                if((GameState.spawnCount != -50 && (isBlocked(GameState.fallSpeed + 2,GameState.sliderY)))
                                    || (GameState.spawnCount == -50 && GameState.frameCount >= 2 && (isBlocked(GameState.fallSpeed + 2,GameState.sliderY))))
                                    ;
                                else{
                                    GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].y = (GameState.fallSpeed + 1) * GameState.keyReleased;
                                    GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving = 0;
                                    if(GameState.frameCount == 5){
                                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 140
                                            || GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 142
                                            || GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type == 144)
                                        GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].type++;
                                    }
                                    if(GameState.bestScore == 1){
                                        if (GameState.frameCount > 1){
                                            if(Renderer.getCounter(7) > 150){
                                                Renderer.clearCounter(7);
                                                GameScene.setMusic(1,Renderer.randomRange(15,18));
                                            }
                                        }
                                    }
                                }
                                GameState.pieceSlotH = GameState.boardColors[GameState.fallSpeed + 1][GameState.sliderY];
                                GameState.boardColors[GameState.fallSpeed + 1][GameState.sliderY] = GameState.boardColors[GameState.fallSpeed][GameState.sliderY];
                                GameState.boardColors[GameState.fallSpeed][GameState.sliderY] = GameState.pieceSlotH;
                            }
                        }
                    }
                }
        }
    }

/**
 * Picks the current movement step: during a nudge (spawnCount -50) from the
 * moving piece's offset inside its cell, otherwise from the time elapsed
 * since frameDelay.
 */
    public static void updateDirection(){
        if(GameState.spawnCount == -50){
            if(GameState.frameCount < 2 && GameState.deathCount == 1)
                GameState.frameCount++;
            else{
                if(GameState.frameCount < 2){

                    for(GameState.comboCount = 0; GameState.comboCount <= GameState.soundIndex; GameState.comboCount++)
                        if(GameCanvas.primarySprites[GameState.comboCount].moving == 1){
                            GameState.lineCount = GameCanvas.primarySprites[GameState.comboCount].x%GameState.keyReleased;
                            GameState.levelNumber = GameCanvas.primarySprites[GameState.comboCount].y%GameState.keyReleased;
                        }
                    if(GameState.difficulty == 54 || GameState.difficulty == GameState.stateG){
                        if(GameState.lineCount > GameState.keyReleased/5*4)
                            GameState.frameCount = 0;
                        else
                            GameState.frameCount = 1;
                    }
                    else if(GameState.difficulty == 52 || GameState.difficulty == GameState.stateF){
                        if(GameState.lineCount > GameState.keyReleased/5)
                            GameState.frameCount = 1;
                        else
                            GameState.frameCount = 0;
                    }
                    else if(GameState.difficulty == 50 || GameState.difficulty == GameState.stateD){
                        if(GameState.levelNumber > GameState.keyReleased/5)
                            GameState.frameCount = 1;
                        else
                            GameState.frameCount = 0;
                    }
                    else if(GameState.difficulty == 56 || GameState.difficulty == GameState.stateE){
                        if(GameState.levelNumber < GameState.keyReleased/5*4)
                            GameState.frameCount = 1;
                        else
                            GameState.frameCount = 0;
                    }
                }else
                    GameState.frameCount--;
                GameState.deathCount = 0;
            }
        }
        else{
            GameState.lastFrameTime = Renderer.getCounter(0);
            if(GameState.lastFrameTime - GameState.frameDelay > 415)
                GameState.frameCount = 5;
            else if(GameState.lastFrameTime - GameState.frameDelay > 332)
                GameState.frameCount = 4;
            else if(GameState.lastFrameTime - GameState.frameDelay > 249)
                GameState.frameCount = 3;
            else if(GameState.lastFrameTime - GameState.frameDelay > 166)
                GameState.frameCount = 2;
            else if(GameState.lastFrameTime - GameState.frameDelay > 83)
                GameState.frameCount = 1;
            else
                GameState.frameCount = 0;
        }
    }

/**
 * Marks every resting piece whose neighbour in the given direction is free
 * or moving as moving, and records the direction.
 */
    public final void startMoving(int direction){
        if(direction == 54 || direction == GameState.stateG){
            for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
                for(GameState.sliderY = 9; GameState.sliderY >= 0; GameState.sliderY--){
                    if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140 && GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161){
                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].spawnDelay == 0){
                            if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY + 1] >= 161 || (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY + 1] >= 140 && isMovingAt(GameState.fallSpeed,GameState.sliderY + 1))){
                                GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving = 1;
                                GameState.speedLevel = 1;
                                GameState.difficulty = direction;
                            }
                        }
                    }
                }
        }
        else if(direction == 52 || direction == GameState.stateF){
            for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
                for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                    if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140 && GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161){
                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].spawnDelay == 0){
                            if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1] >= 161 || (GameState.boardGrid[GameState.fallSpeed][GameState.sliderY - 1] >= 140 && isMovingAt(GameState.fallSpeed,GameState.sliderY - 1))){
                                GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving = 1;
                                GameState.speedLevel = 1;
                                GameState.difficulty = direction;
                            }
                        }
                    }
                }
        }
        else if(direction == 50 || direction == GameState.stateD){
            for(GameState.fallSpeed = 0; GameState.fallSpeed < 11; GameState.fallSpeed++)
                for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                    if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140 && GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161){
                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].spawnDelay == 0){
                            if(GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY] >= 161 || (GameState.boardGrid[GameState.fallSpeed - 1][GameState.sliderY] >= 140) && isMovingAt(GameState.fallSpeed - 1,GameState.sliderY)){
                                GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving = 1;
                                GameState.speedLevel = 1;
                                GameState.difficulty = direction;
                            }
                        }
                    }
                }
        }
        else if(direction == 56 || direction == GameState.stateE){
            for(GameState.fallSpeed = 10; GameState.fallSpeed >= 0; GameState.fallSpeed--)
                for(GameState.sliderY = 0; GameState.sliderY < 10; GameState.sliderY++){
                    if(GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] >= 140 && GameState.boardGrid[GameState.fallSpeed][GameState.sliderY] < 161){
                        if(GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].spawnDelay == 0){
                            if(GameState.boardGrid[GameState.fallSpeed + 1][GameState.sliderY] >= 161 || (GameState.boardGrid[GameState.fallSpeed + 1][GameState.sliderY] >= 140) && isMovingAt(GameState.fallSpeed + 1,GameState.sliderY)){
                                GameCanvas.primarySprites[GameState.boardColors[GameState.fallSpeed][GameState.sliderY]].moving = 1;
                                GameState.speedLevel = 1;
                                GameState.difficulty = direction;
                            }
                        }
                    }
                }
            }
        if(GameState.sliderX == 9 && GameState.speedLevel == 1)
            if(GameState.dataIndex == 1)
                GameState.dataPos--;
        if(GameState.speedLevel == 1)
            if(GameState.dataIndex == 1)
                GameState.loadedFlag++;
        GameState.spawnCount = 0;
    }
}
