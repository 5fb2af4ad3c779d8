/*
 * Keeps the sliding-tile board: an 11-row, 10-column grid of cell values in GameState.boardGrid, a
 * parallel GameState.boardPieces grid of sprite indices (-1 for none), and the GameCanvas sprite
 * and layer arrays that draw the pieces. loadLevel builds the grid from map resources read by
 * loadMapData, or from the saved cell list, and gives each cell valued 140 to 160 a sprite;
 * spawnPieces, placeRandomPieces and placeInitialPieces add pieces on cells holding 161, the value
 * that cleared cells are reset to. startMoving marks pieces as moving, movePieces steps them at
 * the speed updateDirection picks, advanceSprites trails their drawing layers behind them, and
 * clearMatches removes and scores groups of three or more equal pieces. All state is shared
 * through static fields, including loop counters such as GameState.index, row, col and otherRow,
 * so a method called inside another method's loop over the same counter would disturb that loop.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;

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
        // stackX and stackY form the explicit stack of cells still to expand in the flood fill,
        // and top indexes its top entry (-1 when empty). groupSize counts the cells marked so far.
        // The stack has ten entries.
        int popupIndex = 0;
        int[] stackX = new int[10];
        int[] stackY = new int[10];
        int top = 0,groupSize = 1;
        // Each sprite with type 146 or above seeds a fill from its own cell. Members of a group
        // cleared earlier in this loop already have type 0, so each group is scored once and not
        // once per member. Types 140 to 145 never seed a fill.
        for(GameState.subIndex = 0; GameState.subIndex <= GameState.lastPiece; GameState.subIndex++){
            if(GameCanvas.primarySprites[GameState.subIndex].type >= 146) {
                // groupMarks is wiped before every fill. The fill relies on it to push each cell
                // only once, and later to find which cells to clear.
                for (GameState.otherRow = 0; GameState.otherRow < 11; GameState.otherRow++)
                    for (GameState.otherCol = 0; GameState.otherCol < 10; GameState.otherCol++) {
                        GameState.groupMarks[GameState.otherRow][GameState.otherCol] = 0;
                    }
                groupSize = 1;
                top = 0;
                // Sprite positions are in the same fixed-point units as cellSizeFixed, so division
                // gives the cell. For example, with cellSizeFixed 384, x 1536 gives column 4 and y
                // 768 gives row 2.
                GameState.otherCol = GameCanvas.primarySprites[GameState.subIndex].x/GameState.cellSizeFixed;
                GameState.otherRow = GameCanvas.primarySprites[GameState.subIndex].y/GameState.cellSizeFixed;
                stackX[top] = GameState.otherCol;
                stackY[top] = GameState.otherRow;
                GameState.groupMarks[stackY[top]][stackX[top]] = 1;
                // Flood fill over equal neighbouring snowFlakes to measure the group
                while(top > -1){

                    // Pops the top cell. Each of the four checks below pushes a neighbour that
                    // holds the same grid value and is unmarked, and marks it at push time so it
                    // can never be pushed twice. The checks read row±1 and col±1 directly, relying
                    // on every piece cell having those neighbours inside the 11 by 10 arrays. A
                    // fill that starts on a piece never spreads into cells of other values.
                    GameState.otherCol = stackX[top];
                    GameState.otherRow = stackY[top];
                    top--;

                    if(GameState.boardGrid[GameState.otherRow][GameState.otherCol] == GameState.boardGrid[GameState.otherRow][GameState.otherCol + 1] && GameState.groupMarks[GameState.otherRow][GameState.otherCol + 1] == 0){
                        top++;
                        stackX[top] = GameState.otherCol + 1;
                        stackY[top] = GameState.otherRow;
                        GameState.groupMarks[stackY[top]][stackX[top]] = 1;
                        groupSize++;
                    }
                    if(GameState.boardGrid[GameState.otherRow][GameState.otherCol] == GameState.boardGrid[GameState.otherRow + 1][GameState.otherCol] && GameState.groupMarks[GameState.otherRow + 1][GameState.otherCol] == 0){
                        top++;
                        stackX[top] = GameState.otherCol;
                        stackY[top] = GameState.otherRow + 1;
                        GameState.groupMarks[stackY[top]][stackX[top]] = 1;
                        groupSize++;
                    }
                    if(GameState.boardGrid[GameState.otherRow][GameState.otherCol] == GameState.boardGrid[GameState.otherRow][GameState.otherCol - 1] && GameState.groupMarks[GameState.otherRow][GameState.otherCol - 1] == 0){
                        top++;
                        stackX[top] = GameState.otherCol - 1;
                        stackY[top] = GameState.otherRow;
                        GameState.groupMarks[stackY[top]][stackX[top]] = 1;
                        groupSize++;
                    }
                    if(GameState.boardGrid[GameState.otherRow][GameState.otherCol] == GameState.boardGrid[GameState.otherRow - 1][GameState.otherCol] && GameState.groupMarks[GameState.otherRow - 1][GameState.otherCol] == 0){
                        top++;
                        stackX[top] = GameState.otherCol;
                        stackY[top] = GameState.otherRow - 1;
                        GameState.groupMarks[stackY[top]][stackX[top]] = 1;
                        groupSize++;
                    }
                }

                // Groups smaller than three change nothing; their marks are wiped by the next
                // fill. piecesOnBoard drops by the group size here because the cells are emptied
                // below.
                if(groupSize >= 3){

                    GameState.piecesCleared += groupSize;
                    GameState.piecesOnBoard -= groupSize;
                    if(GameState.soundType == 1)
                        GameScene.playSound(1,12);

                    // In mode 7 a clear adds time. For example, a group of 4 while chain goes from
                    // 0 to 1 adds 4+2=6 and then 1+2=3, so 9 in total. The result is capped at
                    // timeLimit, which loadLevel sets to 90 for this mode. Counter 3 is reset so
                    // that spawnPieces measures its interval from this clear.
                    if(GameState.gameMode == 7){
                        GameState.chainCleared = 1;
                        GameState.chain++;
                        GameState.levelClears++;
                        GameState.timeLeft += groupSize + 2;
                        if(GameState.chain >= 1)
                            GameState.timeLeft += GameState.chain + 2;
                        if(GameState.timeLeft > GameState.timeLimit)
                            GameState.timeLeft = GameState.timeLimit;
                        Renderer.clearCounter(3);
                    }

                    // With effects on, the points are handed to the first idle floatingScores
                    // entry instead of being added to score directly. Setting index to 20 ends the
                    // slot search after one entry is claimed.
                    if(GameState.showEffects == 1){
                        popupIndex = 0;
                        for(GameState.index = 0; GameState.index < 10; GameState.index++){
                            if(GameCanvas.floatingScores[GameState.index].state == 0){
                                GameCanvas.floatingScores[GameState.index].state = 1;
                                // The piece type is read through boardPieces at otherRow and
                                // otherCol, which still hold the last cell popped by the fill;
                                // that cell is a member of the group. Points are typePoints for
                                // that type times (groupSize - 2). A group of 3 earns the base
                                // value once, and a group of 5 earns it three times.
                                GameCanvas.floatingScores[GameState.index].value = GameState.typePoints[GameCanvas.primarySprites[GameState.boardPieces[GameState.otherRow][GameState.otherCol]].type - 146] * (groupSize - 2);
                                // The >>4 converts fixed-point units to pixels, and boardX/boardY
                                // move the value into screen space. The y value takes the
                                // half-cell offset, so the popup starts at the vertical centre of
                                // the seed piece's cell.
                                GameCanvas.floatingScores[GameState.index].x = GameState.boardX + (GameCanvas.primarySprites[GameState.subIndex].x >> 4);
                                GameCanvas.floatingScores[GameState.index].y = GameState.boardY + ((GameCanvas.primarySprites[GameState.subIndex].y + GameState.cellSizeFixed/2) >> 4);
                                // popupIndex is reset just above and the search stops after one
                                // slot, so timer is set to 1 here.
                                GameCanvas.floatingScores[GameState.index].timer = ++popupIndex;
                                GameCanvas.floatingScores[GameState.index].phase = 0;
                                GameState.index = 20;
                            }
                        }
                    }
                    else
                        GameState.score += GameState.typePoints[GameCanvas.primarySprites[GameState.boardPieces[GameState.otherRow][GameState.otherCol]].type - 146] * (groupSize - 2);

                    // For each marked cell, a free clearFlashes entry receives the cell centre in
                    // fixed-point units. Inside that branch the piece's sprite is reset to type 0
                    // at the origin; the spawn and placement routines look for type 0 when they
                    // need a free sprite slot. The grid cell becomes 161, the value those routines
                    // treat as empty, and boardPieces becomes -1. Setting index to 11 ends the
                    // flash search.
                    for(GameState.otherRow = 0; GameState.otherRow < 11; GameState.otherRow++)
                        for(GameState.otherCol = 0; GameState.otherCol < 10; GameState.otherCol++)
                            if(GameState.groupMarks[GameState.otherRow][GameState.otherCol] == 1){
                                for(GameState.index = 0; GameState.index < 10; GameState.index++)
                                    if(GameCanvas.clearFlashes[GameState.index].state == 0){
                                        GameCanvas.clearFlashes[GameState.index].state = 1;
                                        GameCanvas.clearFlashes[GameState.index].x = GameState.otherCol * GameState.cellSizeFixed + GameState.cellSizeFixed/2;
                                        GameCanvas.clearFlashes[GameState.index].y = GameState.otherRow * GameState.cellSizeFixed + GameState.cellSizeFixed/2;
                                        GameState.index = 11;
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.otherRow][GameState.otherCol]].type = 0;
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.otherRow][GameState.otherCol]].x = 0;
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.otherRow][GameState.otherCol]].y = 0;
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.otherRow][GameState.otherCol]].homeX = 0;
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.otherRow][GameState.otherCol]].homeY = 0;
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.otherRow][GameState.otherCol]].moving = 0;
                                        GameState.boardGrid[GameState.otherRow][GameState.otherCol] = 161;
                                        GameState.boardPieces[GameState.otherRow][GameState.otherCol] = -1;
                                    }
                            }

                    // A combo popup is raised at a fixed position whenever chain is at least 1. It
                    // shows the chain count, and its timer and frame restart from 0.
                    if(GameState.chain >= 1){
                        GameCanvas.comboPopup.state = 1;
                        GameCanvas.comboPopup.x = 36;
                        GameCanvas.comboPopup.y = 62;
                        GameCanvas.comboPopup.timer = 0;
                        GameCanvas.comboPopup.value = GameState.chain;
                        GameCanvas.comboPopup.frame = 0;
                    }
                }
            }
        }

        // Unless chainCleared has been set, chain falls back to -1. This method sets chainCleared
        // only in mode 7, so in other modes chain is reset on every call unless it was set
        // elsewhere.
        if(GameState.chainCleared == 0)
            GameState.chain = -1;
    }

/**
 * Checks whether the cell at the given row and column is free
 * (type 161 or above) or holds a piece that is moving.
 */
    private static boolean isBlocked(int row,int col){
        // Returns true for a cell valued 161 or more, or for a cell whose piece (grid 140 or more)
        // is moving. movePieces reads true as "the cell ahead can be entered" and keeps the piece
        // sliding. The boardPieces >= 0 test stops a -1 from being used as a sprite index.
        if(GameState.boardGrid[row][col] >= 161)
            return true;
        if(GameState.boardPieces[row][col] >= 0 && GameState.boardGrid[row][col] >= 140){
            if(GameCanvas.primarySprites[GameState.boardPieces[row][col]].moving == 1)
                return true;
        }
        return false;

    }

/**
 * Checks whether a sprite at the given pixel coordinates lies on a
 * cell of type 162 and, if so, sets the same end state as running out of time.
 */
    private static void checkGoal(int x,int y){
        // Rounds the sprite position to the nearest cell by adding half a cell before dividing.
        // With cellSizeFixed 384, x 1000 gives (1000+192)/384 = 3, while x 1200 gives 3 as well,
        // since 1392/384 is 3.6.
        int col = (x + GameState.cellSizeFixed/2)/GameState.cellSizeFixed;
        int row = (y + GameState.cellSizeFixed/2)/GameState.cellSizeFixed;
        // Reaching a cell valued 162 sets screen 34 with screenStep 1, the same values updateTimer
        // sets when time runs out in modes 6 and 7. movePieces calls this after every step, so the
        // test runs while the piece is still sliding.
        if(GameState.boardGrid[row][col] == 162){
            GameState.screen = 34;
            GameState.screenStep = 1;
        }
    }

/**
 * Checks whether the board cell holds a piece that is currently moving.
 */
    private static boolean isMovingAt(int row,int col){
        // The -1 guard keeps an empty cell from indexing the sprite array. startMoving calls this
        // only after finding a grid value of 140 or more at that cell.
        if(GameState.boardPieces[row][col] != -1){
            if(GameCanvas.primarySprites[GameState.boardPieces[row][col]].moving == 1)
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
        // Stops at the first moving sprite, so on return GameState.index holds that sprite's index
        // or lastPiece + 1. Any caller looping on index would lose its place.
        for(GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++)
            if(GameCanvas.primarySprites[GameState.index].moving == 1)
                return true;
        return false;
    }

/**
 * Moves the layers of each moving sprite along the current direction once
 * they lag more than half a tile behind; resting sprites reset their
 * primary layer to their home position.
 */
    public static void advanceSprites(){
        // Only sprite slots 0 to lastPiece are visited, so slots beyond lastPiece keep their layer
        // state.
        for(GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++){
            if(GameCanvas.primarySprites[GameState.index].moving == 1){
                // otherCol is reused here to hold the absolute x gap between the primary layer and
                // its sprite.
                GameState.otherCol = GameCanvas.primaryLayers[GameState.index].x - GameCanvas.primarySprites[GameState.index].x;
                if(GameState.otherCol < 0)
                    GameState.otherCol = -GameState.otherCol;
                // A layer moves only once it lags more than half a cell. With cellSizeFixed 384,
                // the gap must pass 192; the primary layer then jumps 288 (384/4*3) and the
                // secondary layer 192 (384/4*2). As a result the two layers trail the sprite at
                // different distances.
                if(GameState.cellSizeFixed/2 < GameState.otherCol){
                    if(GameState.slideKey == Canvas.KEY_NUM6 || GameState.slideKey == GameState.keyRight){
                        GameCanvas.primaryLayers[GameState.index].x += GameState.cellSizeFixed/4*3;
                        GameCanvas.secondaryLayers[GameState.index].x += GameState.cellSizeFixed/4*2;
                    }
                    else if(GameState.slideKey == Canvas.KEY_NUM4 || GameState.slideKey == GameState.keyLeft){
                        GameCanvas.primaryLayers[GameState.index].x -= GameState.cellSizeFixed/4*3;
                        GameCanvas.secondaryLayers[GameState.index].x -= GameState.cellSizeFixed/4*2;
                    }
                    else if(GameState.slideKey == Canvas.KEY_NUM2 || GameState.slideKey == GameState.keyUp){
                        GameCanvas.primaryLayers[GameState.index].y -= GameState.cellSizeFixed/4*3;
                        GameCanvas.secondaryLayers[GameState.index].y -= GameState.cellSizeFixed/4*2;
                    }
                    else if(GameState.slideKey == Canvas.KEY_NUM8 || GameState.slideKey == GameState.keyDown){
                        GameCanvas.primaryLayers[GameState.index].y += GameState.cellSizeFixed/4*3;
                        GameCanvas.secondaryLayers[GameState.index].y += GameState.cellSizeFixed/4*2;
                    }
                }
            }
            else{
                // A resting sprite pulls its primary layer onto its own position. The secondary
                // layer is not touched in this branch.
                GameCanvas.primaryLayers[GameState.index].x = GameCanvas.primarySprites[GameState.index].x;
                GameCanvas.primaryLayers[GameState.index].y = GameCanvas.primarySprites[GameState.index].y;
            }
            // A frame of -1 is set on both layers for empty slots (type 0), for example the slots
            // clearMatches has just freed.
            if(GameCanvas.primarySprites[GameState.index].type == 0){
                GameCanvas.primaryLayers[GameState.index].frame = -1;
                GameCanvas.secondaryLayers[GameState.index].frame = -1;
            }
        }
    }

/**
 * Counts down the time left every 13 frames and triggers
 * end-of-level when the timer runs out.
 */
    public static void updateTimer(){
        // Time drops by one unit every 13 screen ticks. timeLeft never goes below 1 through this
        // branch; counter 1 restarts on each decrement.
        if(GameState.screenTicks%13 == 0){
            if(GameState.timeLeft > 1){
                GameState.timeLeft--;
                Renderer.clearCounter(1);
            }
            else if(GameState.gameMode == 6 || GameState.gameMode == 7){
                GameState.timeLeft = 0;
                GameState.screen = 34;
                GameState.screenStep = 1;
            }
        // redraw is set inside the every-13-ticks block, so it is requested only on those ticks.
        GameState.redraw = -1;
        }
    }

/**
 * Shuffles the spawn tile types and, once enough time has passed for the
 * current piece count, places up to three new pieces at random empty snowFlakes
 * that do not touch an equal piece.
 */
    public final void spawnPieces(){
        // otherRow serves as the slot counter for the shuffle. The swap partner range widens by
        // one every ten stages, from 6 at stage 1 to 8 at stage 21.
        for(GameState.otherRow = 0; GameState.otherRow < 6; GameState.otherRow++){
            GameState.subIndex = Renderer.randomRange(0,6 + (GameState.stage - 1)/10);
            int swap = offsets[GameState.otherRow];
            offsets[GameState.otherRow] = offsets[GameState.subIndex];
            offsets[GameState.subIndex] = swap;
        }
        // The spawn interval depends on crowding: below 15 pieces new pieces come after 1000
        // counter units, from 15 to 38 after 3500. Above 38 the interval is 0, which the next test
        // reads as "do not spawn".
        if(GameState.piecesOnBoard < 15)
            GameState.spawnInterval = 1000;
        else if(GameState.piecesOnBoard >= 15 && GameState.piecesOnBoard <= 38)
            GameState.spawnInterval = 3500;
        else
            GameState.spawnInterval = 0;
        // Spawning needs a non-zero interval and counter 3 at least that large. Counter 3 is reset
        // after each successful placement and after mode 7 clears.
        if(!(GameState.spawnInterval == 0 || Renderer.getCounter(3) < GameState.spawnInterval)){
            // Pieces are placed only while no slide is in progress, so movePieces never meets a
            // piece that appears in the middle of its scan.
            if(GameState.sliding == 0){
                GameState.redraw = -1;
                // Three pieces per round, using the spawn types in offsets slots 0 to 2 from the
                // shuffle above.
                for(GameState.otherRow = 0; GameState.otherRow < 3; GameState.otherRow++){
                    GameState.placing = 1;
                    // attempts counts every random draw, but the give-up test after more than five
                    // draws runs only on draws that land on an occupied cell.
                    int attempts = 0;
                    while(GameState.placing == 1){
                        GameState.row = Renderer.randomRange(2,9);
                        GameState.col = Renderer.randomRange(2,8);
                        attempts++;
                        // A candidate is written first and then compared with its four neighbours.
                        // If any neighbour holds the same value, the cell is set back to 161 and
                        // another cell is drawn, so a new piece never forms a pair on arrival.
                        if(GameState.boardGrid[GameState.row][GameState.col] == 161){
                            GameState.boardGrid[GameState.row][GameState.col] = offsets[GameState.otherRow];
                            if(!(GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row + 1][GameState.col]
                                    || GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row - 1][GameState.col]
                                    || GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row][GameState.col + 1]
                                    || GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row][GameState.col - 1])){
                                // Looks for the first sprite slot of type 0 within 0 to lastPiece.
                                // Setting index to lastPiece + 1 ends the search once a slot is
                                // filled.
                                for(GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++){
                                    if(GameCanvas.primarySprites[GameState.index].type == 0){
                                        GameState.boardPieces[GameState.row][GameState.col] = GameState.index;
                                        // The sprite and both drawing layers start at the cell's
                                        // fixed-point position, and their home positions are set
                                        // to match.
                                        GameCanvas.primarySprites[GameState.index].homeX =
                                        GameCanvas.primarySprites[GameState.index].x = GameState.col * GameState.cellSizeFixed;
                                        GameCanvas.primarySprites[GameState.index].homeY =
                                        GameCanvas.primarySprites[GameState.index].y = GameState.row * GameState.cellSizeFixed;
                                        GameCanvas.primarySprites[GameState.index].type = GameState.boardGrid[GameState.row][GameState.col];
                                        // spawnDelay must count down to 0 before startMoving will
                                        // move the piece, so a new piece stays put for 69 or 30
                                        // units depending on effects.
                                        if(GameState.showEffects == 1)
                                            GameCanvas.primarySprites[GameState.index].spawnDelay = 69;
                                        else
                                            GameCanvas.primarySprites[GameState.index].spawnDelay = 30;
                                        GameCanvas.primaryLayers[GameState.index].x =
                                        GameCanvas.primaryLayers[GameState.index].homeX = GameState.col * GameState.cellSizeFixed;
                                        GameCanvas.primaryLayers[GameState.index].y =
                                        GameCanvas.primaryLayers[GameState.index].homeY = GameState.row * GameState.cellSizeFixed;
                                        GameCanvas.secondaryLayers[GameState.index].x =
                                        GameCanvas.secondaryLayers[GameState.index].homeX = GameState.col * GameState.cellSizeFixed;
                                        GameCanvas.secondaryLayers[GameState.index].y =
                                        GameCanvas.secondaryLayers[GameState.index].homeY = GameState.row * GameState.cellSizeFixed;
                                        // Values below 146 map to layer frames (value-140) and
                                        // (value-140+1). Spawned types are always 146 to 160, so
                                        // spawned pieces take frames 6 and 7.
                                        if(GameState.boardGrid[GameState.row][GameState.col] < 146){
                                            GameCanvas.primaryLayers[GameState.index].frame = GameState.boardGrid[GameState.row][GameState.col] - 140;
                                            GameCanvas.secondaryLayers[GameState.index].frame = GameState.boardGrid[GameState.row][GameState.col] - 140 + 1;
                                        }
                                        else{
                                            GameCanvas.primaryLayers[GameState.index].frame = 6;
                                            GameCanvas.secondaryLayers[GameState.index].frame = 7;
                                        }
                                        GameState.piecesOnBoard++;
                                        GameState.index = GameState.lastPiece + 1;
                                    }
                                }
                                // placing is cleared and counter 3 restarted after a successful
                                // cell, so the interval for the next round starts now.
                                GameState.placing = 0;

                                Renderer.clearCounter(3);
                            }
                            else
                                GameState.boardGrid[GameState.row][GameState.col] = 161;
                        }
                        else if(attempts > 5){
                            // Gives up on this piece after more than five draws. Counter 3 is
                            // restarted anyway, so a full board does not retry on every call.
                            GameState.placing = 0;
                            Renderer.clearCounter(3);
                        }
                    }
                }
            }
        }
    }

/**
 * On level 1 and on levels 5, 10, 20, 40 and 80, places extra pieces
 * of type 140 at random empty snowFlakes.
 */
    public static void placeInitialPieces(){
        // Only stage 1 and stages 5, 10, 20, 40 and 80 add pieces; every other stage falls through
        // the switch without change.
        switch(GameState.stage){
            case 1:
                GameState.redraw = -1;
                // otherRow is reused as the count of pieces to place (three here) and subIndex as
                // the loop counter.
                for(GameState.otherRow = 3, GameState.subIndex = 0; GameState.subIndex < GameState.otherRow; GameState.subIndex++){
                    // The draw repeats until it hits a cell valued 161, with no limit on the
                    // number of draws.
                    for(GameState.placing = 1; GameState.placing == 1;){
                        GameState.row = Renderer.randomRange(2,9);
                        GameState.col = Renderer.randomRange(2,8);
                        if(GameState.boardGrid[GameState.row][GameState.col] == 161){
                            // These pieces are type 140 and skip the neighbour test used by the
                            // spawn routines. Their layer frames work out to 0 and 1.
                            GameState.boardGrid[GameState.row][GameState.col] = 140;
                            for(GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++){
                                if(GameCanvas.primarySprites[GameState.index].type == 0){
                                    GameState.boardPieces[GameState.row][GameState.col] = GameState.index;
                                    GameCanvas.primarySprites[GameState.index].homeX =
                                    GameCanvas.primarySprites[GameState.index].x = GameState.col * GameState.cellSizeFixed;
                                    GameCanvas.primarySprites[GameState.index].homeY =
                                    GameCanvas.primarySprites[GameState.index].y = GameState.row * GameState.cellSizeFixed;
                                    GameCanvas.primarySprites[GameState.index].type = GameState.boardGrid[GameState.row][GameState.col];
                                    GameCanvas.primaryLayers[GameState.index].x =
                                    GameCanvas.primaryLayers[GameState.index].homeX = GameState.col * GameState.cellSizeFixed;
                                    GameCanvas.primaryLayers[GameState.index].y =
                                    GameCanvas.primaryLayers[GameState.index].homeY = GameState.row * GameState.cellSizeFixed;
                                    GameCanvas.secondaryLayers[GameState.index].x =
                                    GameCanvas.secondaryLayers[GameState.index].homeX = GameState.col * GameState.cellSizeFixed;
                                    GameCanvas.secondaryLayers[GameState.index].y =
                                    GameCanvas.secondaryLayers[GameState.index].homeY = GameState.row * GameState.cellSizeFixed;
                                    if(GameState.boardGrid[GameState.row][GameState.col] < 146){
                                        GameCanvas.primaryLayers[GameState.index].frame = GameState.boardGrid[GameState.row][GameState.col] - 140;
                                        GameCanvas.secondaryLayers[GameState.index].frame = GameState.boardGrid[GameState.row][GameState.col] - 140 + 1;
                                    }
                                    else{
                                            GameCanvas.primaryLayers[GameState.index].frame = 6;
                                            GameCanvas.secondaryLayers[GameState.index].frame = 7;
                                    }
                                    GameState.piecesOnBoard++;
                                    GameState.index = GameState.lastPiece + 1;
                                }
                            }
                            GameState.placing = 0;
                        }
                    }
                }
            break;
            case 5:
            case 10:
            case 20:
            case 40:
            case 80:
                GameState.redraw = -1;
                // Same placement as stage 1, but only one type-140 piece.
                for(GameState.otherRow = 1, GameState.subIndex = 0; GameState.subIndex < GameState.otherRow; GameState.subIndex++){
                    for(GameState.placing = 1; GameState.placing == 1;){
                        GameState.row = Renderer.randomRange(2,9);
                        GameState.col = Renderer.randomRange(2,8);
                        if(GameState.boardGrid[GameState.row][GameState.col] == 161){
                            GameState.boardGrid[GameState.row][GameState.col] = 140;
                            for(GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++){
                                if(GameCanvas.primarySprites[GameState.index].type == 0){
                                    GameState.boardPieces[GameState.row][GameState.col] = GameState.index;
                                    GameCanvas.primarySprites[GameState.index].homeX =
                                    GameCanvas.primarySprites[GameState.index].x = GameState.col * GameState.cellSizeFixed;
                                    GameCanvas.primarySprites[GameState.index].homeY =
                                    GameCanvas.primarySprites[GameState.index].y = GameState.row * GameState.cellSizeFixed;
                                    GameCanvas.primarySprites[GameState.index].type = GameState.boardGrid[GameState.row][GameState.col];
                                    GameCanvas.primaryLayers[GameState.index].x =
                                    GameCanvas.primaryLayers[GameState.index].homeX = GameState.col * GameState.cellSizeFixed;
                                    GameCanvas.primaryLayers[GameState.index].y =
                                    GameCanvas.primaryLayers[GameState.index].homeY = GameState.row * GameState.cellSizeFixed;
                                    GameCanvas.secondaryLayers[GameState.index].x =
                                    GameCanvas.secondaryLayers[GameState.index].homeX = GameState.col * GameState.cellSizeFixed;
                                    GameCanvas.secondaryLayers[GameState.index].y =
                                    GameCanvas.secondaryLayers[GameState.index].homeY = GameState.row * GameState.cellSizeFixed;
                                    if(GameState.boardGrid[GameState.row][GameState.col] < 146){
                                        GameCanvas.primaryLayers[GameState.index].frame = GameState.boardGrid[GameState.row][GameState.col] - 140;
                                        GameCanvas.secondaryLayers[GameState.index].frame = GameState.boardGrid[GameState.row][GameState.col] - 140 + 1;
                                    }
                                    else{
                                            GameCanvas.primaryLayers[GameState.index].frame = 6;
                                            GameCanvas.secondaryLayers[GameState.index].frame = 7;
                                    }
                                    GameState.piecesOnBoard++;
                                    GameState.index = GameState.lastPiece + 1;
                                }
                            }
                            GameState.placing = 0;
                        }
                    }
                }
            break;
        }
    }

/**
 * Saves (undoAction 1) or restores (undoAction 2) a snapshot of the board grid,
 * colors, sprites and counters.
 */
    public static void saveOrLoadState(){
        // Undo exists only in modes 6 and 9. undoAction 1 takes a snapshot and undoAction 2
        // restores it.
        if(GameState.gameMode == 6 || GameState.gameMode == 9){
            // The snapshot is taken only while nothing slides. Otherwise undoAction stays 1 and
            // the request is carried to a later call.
            if(GameState.undoAction == 1 && GameState.sliding == 0){
                for(GameState.row = 0; GameState.row < 11; GameState.row++)
                    for(GameState.col = 0; GameState.col < 10; GameState.col++){
                        GameState.savedGrid[GameState.row][GameState.col] = GameState.boardGrid[GameState.row][GameState.col];
                        GameState.savedPieces[GameState.row][GameState.col] = GameState.boardPieces[GameState.row][GameState.col];
                    }
                // Saves the sprite fields for slots 0 to lastPiece. The drawing layers are not
                // saved; advanceSprites moves the primary layer of each resting sprite back onto
                // the sprite.
                for(GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++){
                    GameCanvas.savedSprites[GameState.index].type = GameCanvas.primarySprites[GameState.index].type;
                    GameCanvas.savedSprites[GameState.index].moving = GameCanvas.primarySprites[GameState.index].moving;
                    GameCanvas.savedSprites[GameState.index].x = GameCanvas.primarySprites[GameState.index].x;
                    GameCanvas.savedSprites[GameState.index].y = GameCanvas.primarySprites[GameState.index].y;
                    GameCanvas.savedSprites[GameState.index].homeX = GameCanvas.primarySprites[GameState.index].homeX;
                    GameCanvas.savedSprites[GameState.index].homeY = GameCanvas.primarySprites[GameState.index].homeY;
                    GameCanvas.savedSprites[GameState.index].value = GameCanvas.primarySprites[GameState.index].value;
                    GameCanvas.savedSprites[GameState.index].spawnDelay = GameCanvas.primarySprites[GameState.index].spawnDelay;
                }
                // Piece count, moves and score are saved alongside the board so a restore puts the
                // counters back in step with the pieces.
                GameState.savedCleared = GameState.piecesCleared;
                GameState.savedMoves = GameState.movesLeft;
                GameState.savedScore = GameState.score;
                GameState.undoAction = 0;
                GameState.redraw = -1;
            }
            else if(GameState.undoAction == 2 && GameState.movesMade > 0){
                // A restore needs at least one move made and no slide in progress. Otherwise
                // undoAction stays 2 and the request waits. movesMade is not changed here.
                if(GameState.sliding == 0){
                    for(GameState.row = 0; GameState.row < 11; GameState.row++)
                        for(GameState.col = 0; GameState.col < 10; GameState.col++){
                            GameState.boardGrid[GameState.row][GameState.col] = GameState.savedGrid[GameState.row][GameState.col];
                            GameState.boardPieces[GameState.row][GameState.col] = GameState.savedPieces[GameState.row][GameState.col];
                        }
                    for(GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++){
                        GameCanvas.primarySprites[GameState.index].type = GameCanvas.savedSprites[GameState.index].type;
                        GameCanvas.primarySprites[GameState.index].moving = GameCanvas.savedSprites[GameState.index].moving;
                        GameCanvas.primarySprites[GameState.index].x = GameCanvas.savedSprites[GameState.index].x;
                        GameCanvas.primarySprites[GameState.index].y = GameCanvas.savedSprites[GameState.index].y;
                        GameCanvas.primarySprites[GameState.index].homeX = GameCanvas.savedSprites[GameState.index].homeX;
                        GameCanvas.primarySprites[GameState.index].homeY = GameCanvas.savedSprites[GameState.index].homeY;
                        GameCanvas.primarySprites[GameState.index].value = GameCanvas.savedSprites[GameState.index].value;
                        GameCanvas.primarySprites[GameState.index].spawnDelay = GameCanvas.savedSprites[GameState.index].spawnDelay;
                    }
                    GameState.piecesCleared = GameState.savedCleared;
                    GameState.movesLeft = GameState.savedMoves;
                    GameState.score = GameState.savedScore;

                    // chain returns to -1 so that scoring restarts without a carried-over combo.
                    GameState.chain = -1;

                    GameState.undoAction = 0;
                    GameState.redraw = -1;
                }
            }
        }
    }

/**
 * Loads level data from map resources and initializes all sprites
 * for the current stage. Each map occupies 110 snowFlakes (11 rows of 10).
 */
    public final void loadLevel(){
        // cellIndex walks the 110 entries of the chosen map in row-major order. retries limits how
        // often a scattered piece is redrawn because it touches an equal piece.
        int cellIndex = 0,retries = 0;
        // lastPiece -1 means no sprite slot is used yet; each piece read from the map takes the
        // next slot.
        GameState.lastPiece = -1;
        GameState.pieceTotal = 0;
        GameState.piecesCleared = 0;
        // Slots 0 to 40 are wiped, and both layers get frame -1 so they stay hidden until a piece
        // is assigned.
        for(GameState.index = 0; GameState.index <= 40; GameState.index++){
            GameCanvas.primarySprites[GameState.index].type = 0;
            GameCanvas.primarySprites[GameState.index].moving = 0;
            GameCanvas.primarySprites[GameState.index].spawnDelay = 0;
            GameCanvas.primaryLayers[GameState.index].frame = -1;
            GameCanvas.secondaryLayers[GameState.index].frame = -1;
        }

        // index is a random map number used for stages above 100. A draw of 58 is replaced by 68.
        GameState.index = Renderer.randomRange(10,100);
        if(GameState.index == 58)
            GameState.index = 68;
        // Picks the map source in three cases. The first covers mode 6 up to stage 100, mode 9,
        // and any stage whose layout was saved: it uses the help map for stages 1 to 5 on a
        // 128-wide layout, a random level map above stage 100, and otherwise the stage's own map.
        // The second covers mode 6 above stage 100 with no saved layout and uses a random level
        // map. Every other case reads the panic map.
        if((GameState.gameMode == 6 && GameState.stage <= 100) || GameState.gameMode == 9 || GameState.savedMapStage == GameState.stage){
            if(GameState.stage <= 5 && GameState.layoutWidth == 128)
                loadMapData(true,GameState.stage,1);
            else if(GameState.stage > 100)
                loadMapData(true,GameState.index,3);
            else
                loadMapData(true,GameState.stage,2);
        }else if(GameState.gameMode == 6 && GameState.stage > 100 && GameState.savedMapStage != GameState.stage)
            loadMapData(true,GameState.index,3);
        else
            loadMapData(true,0,4);
        // Loads the saved cell list and savedMapStage. The first branch below needs that list when
        // savedMapStage equals stage.
        loadData();
        // boardPieces is reset to -1 for every cell before pieces are assigned, so cells without
        // pieces never point at a stale sprite.
        for(GameState.row = 0; GameState.row < 11; GameState.row++)
            for(GameState.col = 0; GameState.col < 10; GameState.col++){
                GameState.boardPieces[GameState.row][GameState.col] = -1;
                if((GameState.gameMode == 6 && GameState.stage <= 100) || GameState.gameMode == 9 || GameState.savedMapStage == GameState.stage){
                    if(GameState.stage <= 5 && GameState.layoutWidth == 128){
                        // The help map holds one 110-entry block per stage, so stage 3 starts at
                        // entry 220.
                        GameState.boardGrid[GameState.row][GameState.col] = helpMap[(cellIndex + (GameState.stage - 1)*11*10)];
                    }
                    else if(GameState.stage <= 50){
                        // Stages 1 to 50 index map1.dat from stage 1. For example, stage 12 starts
                        // at (12-1)*110 = 1210.
                        GameState.boardGrid[GameState.row][GameState.col] = levelMap[(cellIndex + (GameState.stage - 1)*11*10)];
                    }
                    else if(GameState.stage > 100){
                        // Random map numbers above 50 come from map2.dat and are rebased by 50, so
                        // 68 starts at 18*110 = 1980. Numbers up to 50 index map1.dat directly.
                        if(GameState.index > 50)
                            GameState.boardGrid[GameState.row][GameState.col] = levelMap[(cellIndex + (GameState.index - 50)*11*10)];
                        else
                            GameState.boardGrid[GameState.row][GameState.col] = levelMap[(cellIndex + (GameState.index)*11*10)];
                    }
                    else{
                        // Stages 51 to 100 come from map2.dat, rebased to 51. For example, stage
                        // 57 starts at 6*110 = 660.
                        GameState.boardGrid[GameState.row][GameState.col] = levelMap[(cellIndex + (GameState.stage - 51)*11*10)];
                    }
                    // Only the low byte of each map entry is used.
                    GameState.boardGrid[GameState.row][GameState.col] &= 0xff;
                    // A stage with a saved layout takes its cell values from cellList, replacing
                    // what the map gave. Otherwise values below 120 shift by 12 per ten stages, so
                    // stage 23 adds (22/10)*12 = 24.
                    if(GameState.savedMapStage == GameState.stage)
                        GameState.boardGrid[GameState.row][GameState.col] = GameState.cellList[GameState.row*10 + GameState.col];
                    else
                        if(GameState.boardGrid[GameState.row][GameState.col] < 120)
                            GameState.boardGrid[GameState.row][GameState.col] += ((GameState.stage - 1)/10)*12;
                    // Cells valued 140 to 160 are pieces and get the next sprite slot, with
                    // position and home set to the cell.
                    if(GameState.boardGrid[GameState.row][GameState.col] >= 140 && GameState.boardGrid[GameState.row][GameState.col] < 161){
                        // lastPiece stops rising at 41.
                        if(GameState.lastPiece < 41)
                            GameState.lastPiece++;
                        GameState.boardPieces[GameState.row][GameState.col] = GameState.lastPiece;
                        GameCanvas.primarySprites[GameState.lastPiece].homeX =
                        GameCanvas.primarySprites[GameState.lastPiece].x = GameState.col * GameState.cellSizeFixed;
                        GameCanvas.primarySprites[GameState.lastPiece].homeY =
                        GameCanvas.primarySprites[GameState.lastPiece].y = GameState.row * GameState.cellSizeFixed;
                        GameCanvas.primarySprites[GameState.lastPiece].type = GameState.boardGrid[GameState.row][GameState.col];
                        GameCanvas.primaryLayers[GameState.lastPiece].x =
                        GameCanvas.primaryLayers[GameState.lastPiece].homeX = GameState.col * GameState.cellSizeFixed;
                        GameCanvas.primaryLayers[GameState.lastPiece].y =
                        GameCanvas.primaryLayers[GameState.lastPiece].homeY = GameState.row * GameState.cellSizeFixed;
                        GameCanvas.secondaryLayers[GameState.lastPiece].x =
                        GameCanvas.secondaryLayers[GameState.lastPiece].homeX = GameState.col * GameState.cellSizeFixed;
                        GameCanvas.secondaryLayers[GameState.lastPiece].y =
                        GameCanvas.secondaryLayers[GameState.lastPiece].homeY = GameState.row * GameState.cellSizeFixed;
                        if(GameState.boardGrid[GameState.row][GameState.col] < 146){
                            GameCanvas.primaryLayers[GameState.lastPiece].frame = GameState.boardGrid[GameState.row][GameState.col] - 140;
                            GameCanvas.secondaryLayers[GameState.lastPiece].frame = GameState.boardGrid[GameState.row][GameState.col] - 140 + 1;
                        }
                        else{
                            GameCanvas.primaryLayers[GameState.lastPiece].frame = 6;
                            GameCanvas.secondaryLayers[GameState.lastPiece].frame = 7;
                        }
                        // pieceTotal counts only the pieces valued 146 or more.
                        if(GameState.boardGrid[GameState.row][GameState.col] >= 146)
                            GameState.pieceTotal++;
                    }

                }else if(GameState.gameMode == 6 && GameState.stage > 100 && GameState.savedMapStage != GameState.stage){
                        // Mode 6 above stage 100 without a saved layout: the map is read at the
                        // random map number, using the same rebasing by 50 as above.
                        if(GameState.index <= 50)
                            GameState.boardGrid[GameState.row][GameState.col] = levelMap[(cellIndex + ((GameState.index))*11*10)];
                        else
                            GameState.boardGrid[GameState.row][GameState.col] = levelMap[(cellIndex + ((GameState.index) - 50)*11*10)];
                        // Only the low byte is kept. Values below 120 shift by 12 and values from
                        // 120 to 139 by 2 per ten stages, wrapping every hundred stages. For
                        // example, stage 123 gives ((122/10)%10) = 2, so +24 and +4.
                        GameState.boardGrid[GameState.row][GameState.col] &= 0xff;
                        if(GameState.boardGrid[GameState.row][GameState.col] < 120)
                            GameState.boardGrid[GameState.row][GameState.col] += ((((GameState.stage - 1)/10)%10)*12);
                        else if(GameState.boardGrid[GameState.row][GameState.col] < 140)
                            GameState.boardGrid[GameState.row][GameState.col] += ((((GameState.stage - 1)/10)%10)*2);
                        // Pieces are lifted out of the map: their values go to cellMap by slot and
                        // the cell becomes 161. The pieces are placed again at random further
                        // down.
                        if(GameState.boardGrid[GameState.row][GameState.col] >= 140 && GameState.boardGrid[GameState.row][GameState.col] < 161){
                            if(GameState.lastPiece < 41)
                                GameState.lastPiece++;
                            // cellMap is indexed by the sprite slot, so the scatter loop below
                            // puts piece n back into slot n.
                            GameState.cellMap[GameState.lastPiece] = GameState.boardGrid[GameState.row][GameState.col];
                            GameState.boardGrid[GameState.row][GameState.col] = 161;
                        }

                }
                else{
                    // The panic map is chosen by endlessMap, 110 entries per map, with the same
                    // low-byte mask and stage shifts as above.
                    GameState.boardGrid[GameState.row][GameState.col] = panicMap[(cellIndex + GameState.endlessMap*11*10)];
                    GameState.boardGrid[GameState.row][GameState.col] &= 0xff;
                    if(GameState.boardGrid[GameState.row][GameState.col] < 120)
                        GameState.boardGrid[GameState.row][GameState.col] += ((((GameState.stage - 1)/10)%10)*12);
                    else if(GameState.boardGrid[GameState.row][GameState.col] < 140)
                        GameState.boardGrid[GameState.row][GameState.col] += ((((GameState.stage - 1)/10)%10)*2);
                    // pieceTotal is set to -1 for this map. Panic maps create no sprites here.
                    GameState.pieceTotal = -1;
                }
                // cellIndex advances once per cell in every branch, so it stays equal to
                // row*10+col.
                cellIndex++;
        }
        // Scatters the lifted pieces of a new stage above 100, then saves the result so that
        // reloading the same stage rebuilds this exact layout through the saved-layout branch.
        if(GameState.gameMode == 6 && GameState.stage > 100 && GameState.savedMapStage != GameState.stage){
            for(GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++){
                for(GameState.placing = 1; GameState.placing == 1;){
                    GameState.row = Renderer.randomRange(2,9);
                    GameState.col = Renderer.randomRange(2,8);
                    // Draws cells until an empty one (161) is found, with no limit on the number
                    // of draws.
                    if(GameState.boardGrid[GameState.row][GameState.col] == 161){
                        GameState.boardGrid[GameState.row][GameState.col] = GameState.cellMap[GameState.index];
                        // retries counts empty-cell draws for the current piece. A piece that
                        // touches an equal neighbour is rejected only while retries is at most 4,
                        // so the fifth empty cell is accepted whatever its neighbours.
                        retries++;
                        if((GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row + 1][GameState.col]
                                    || GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row - 1][GameState.col]
                                    || GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row][GameState.col + 1]
                                    || GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row][GameState.col - 1])
                                    && retries <= 4){
                            GameState.boardGrid[GameState.row][GameState.col] = 161;
                        }
                        else{
                            // retries is reset for the next piece. The piece's value is written
                            // again and its sprite slot, position, layers and frames are set as
                            // elsewhere.
                            retries = 0;
                            GameState.boardGrid[GameState.row][GameState.col] = GameState.cellMap[GameState.index];
                            GameState.boardPieces[GameState.row][GameState.col] = GameState.index;
                            GameState.placing = 0;
                            GameCanvas.primarySprites[GameState.index].homeX =
                            GameCanvas.primarySprites[GameState.index].x = GameState.col * GameState.cellSizeFixed;
                            GameCanvas.primarySprites[GameState.index].homeY =
                            GameCanvas.primarySprites[GameState.index].y = GameState.row * GameState.cellSizeFixed;
                            GameCanvas.primarySprites[GameState.index].type = GameState.boardGrid[GameState.row][GameState.col];
                            GameCanvas.primaryLayers[GameState.index].x =
                            GameCanvas.primaryLayers[GameState.index].homeX = GameState.col * GameState.cellSizeFixed;
                            GameCanvas.primaryLayers[GameState.index].y =
                            GameCanvas.primaryLayers[GameState.index].homeY = GameState.row * GameState.cellSizeFixed;
                            GameCanvas.secondaryLayers[GameState.index].x =
                            GameCanvas.secondaryLayers[GameState.index].homeX = GameState.col * GameState.cellSizeFixed;
                            GameCanvas.secondaryLayers[GameState.index].y =
                            GameCanvas.secondaryLayers[GameState.index].homeY = GameState.row * GameState.cellSizeFixed;
                            if(GameState.boardGrid[GameState.row][GameState.col] < 146){
                                GameCanvas.primaryLayers[GameState.index].frame = GameState.boardGrid[GameState.row][GameState.col] - 140;
                                GameCanvas.secondaryLayers[GameState.index].frame = GameState.boardGrid[GameState.row][GameState.col] - 140 + 1;
                            }
                            else{
                                GameCanvas.primaryLayers[GameState.index].frame = 6;
                                GameCanvas.secondaryLayers[GameState.index].frame = 7;
                            }
                            if(GameState.boardGrid[GameState.row][GameState.col] >= 146)
                                GameState.pieceTotal++;
                        }
                    }
                }
            }
            // savedMapStage now marks this stage as saved, and cellList receives the 110 cell
            // values in row-major order. saveData then writes that list to the "data" record.
            GameState.savedMapStage = GameState.stage;
            for(GameState.row = 0; GameState.row < 11; GameState.row++)
                for(GameState.col = 0; GameState.col < 10; GameState.col++){
                    GameState.cellList[(GameState.row*10 + GameState.col)] = GameState.boardGrid[GameState.row][GameState.col];
                }
            saveData();
        }

        // Mode 6 sets the time limit by stage band: 300 up to stage 20, falling step by step to
        // 190 for stages 91 to 100, and 250 above stage 100. timeLeft starts full.
        if(GameState.gameMode == 6){
            if(GameState.stage <= 100){
                if(GameState.stage <= 20)
                    GameState.timeLimit = GameState.timeLeft = 300;
                else if(GameState.stage <= 40)
                    GameState.timeLimit = GameState.timeLeft = 280;
                else if(GameState.stage <= 60)
                    GameState.timeLimit = GameState.timeLeft = 260;
                else if(GameState.stage <= 70)
                    GameState.timeLimit = GameState.timeLeft = 240;
                else if(GameState.stage <= 80)
                    GameState.timeLimit = GameState.timeLeft = 220;
                else if(GameState.stage <= 90)
                    GameState.timeLimit = GameState.timeLeft = 200;
                else if(GameState.stage <= 100)
                    GameState.timeLimit = GameState.timeLeft = 190;
            }
            else{
                GameState.timeLimit = GameState.timeLeft = 250;
            }
        }
        else if(GameState.gameMode == 7){
            // Mode 7 starts with 60 units of a 90-unit limit. lastPiece 40 makes the sprite loops
            // scan all 41 wiped slots, so spawned pieces can use any of them.
            GameState.timeLeft = 60;
            GameState.timeLimit = 90;
            GameState.lastPiece = 40;
            GameState.levelClears = 0;
            // The clear goal rises by ten every ten stages; for example stage 15 gives
            // ((14/10)+1)*10 = 20.
            GameState.levelGoal = (((GameState.stage - 1)/10) + 1)*10;
        }
        else{
            // Other modes get timeLeft 1, which updateTimer never decrements.
            GameState.timeLimit = GameState.timeLeft = 1;
        }
        // Releases the map arrays now that the board has been built from them.
        loadMapData(false,0,0);
    }

/**
 * Loads or releases map data arrays (panic, help, or level maps)
 * based on the requested map type.
 */
    private void loadMapData(boolean load,int mapNumber,int mapType){
        // mapType 1 loads the help map, 2 and 3 a level map, and 4 the panic map; other values
        // load nothing. With load false, mapNumber and mapType are ignored and all three arrays
        // are dropped.
        if(load){
            switch(mapType){
                case 1:
                    try {
                        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/dat/maphelp.dat"));
                        // The first int gives the count of shorts that follow. IOException is
                        // swallowed, so a failed read leaves the array as far as the read got.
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
                        // Map numbers up to 50 read map1.dat and higher ones map2.dat, matching
                        // the rebasing by 50 in loadLevel.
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
            // Drops the references to all three maps and asks the runtime to collect them.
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
        // Places 18 pieces and gives piece n sprite slot n directly, with no search for a free
        // slot.
        for(GameState.otherRow = 0; GameState.otherRow < 18; GameState.otherRow++){
            for(GameState.placing = 1; GameState.placing == 1;){
                GameState.row = Renderer.randomRange(2,9);
                GameState.col = Renderer.randomRange(2,8);
                if(GameState.boardGrid[GameState.row][GameState.col] == 161){
                    // Types are drawn from a window of seven values starting at 146 that moves up
                    // by one every ten stages. The pair test below rejects a value equal to any of
                    // its four neighbours.
                    GameState.boardGrid[GameState.row][GameState.col] = Renderer.randomRange(146 + ((GameState.stage - 1)/10),(146 + ((GameState.stage - 1)/10) + 6));
                    if(!((GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row + 1][GameState.col])
                            || (GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row - 1][GameState.col])
                            || (GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row][GameState.col + 1])
                            || (GameState.boardGrid[GameState.row][GameState.col] == GameState.boardGrid[GameState.row][GameState.col - 1]))){
                        // The sprite and both layers start at the cell position. Types of 146 and
                        // above take frames 6 and 7.
                        GameState.boardPieces[GameState.row][GameState.col] = GameState.otherRow;
                        GameCanvas.primarySprites[GameState.otherRow].homeX =
                        GameCanvas.primarySprites[GameState.otherRow].x = GameState.col * GameState.cellSizeFixed;
                        GameCanvas.primarySprites[GameState.otherRow].homeY =
                        GameCanvas.primarySprites[GameState.otherRow].y = GameState.row * GameState.cellSizeFixed;
                        GameCanvas.primarySprites[GameState.otherRow].type = GameState.boardGrid[GameState.row][GameState.col];
                        GameCanvas.primaryLayers[GameState.otherRow].x =
                        GameCanvas.primaryLayers[GameState.otherRow].homeX = GameState.col * GameState.cellSizeFixed;
                        GameCanvas.primaryLayers[GameState.otherRow].y =
                        GameCanvas.primaryLayers[GameState.otherRow].homeY = GameState.row * GameState.cellSizeFixed;
                        GameCanvas.secondaryLayers[GameState.otherRow].x =
                        GameCanvas.secondaryLayers[GameState.otherRow].homeX = GameState.col * GameState.cellSizeFixed;
                        GameCanvas.secondaryLayers[GameState.otherRow].y =
                        GameCanvas.secondaryLayers[GameState.otherRow].homeY = GameState.row * GameState.cellSizeFixed;
                        if(GameState.boardGrid[GameState.row][GameState.col] < 146){
                            GameCanvas.primaryLayers[GameState.otherRow].frame = GameState.boardGrid[GameState.row][GameState.col] - 140;
                            GameCanvas.secondaryLayers[GameState.otherRow].frame = GameState.boardGrid[GameState.row][GameState.col] - 140 + 1;
                        }
                        else{
                            GameCanvas.primaryLayers[GameState.otherRow].frame = 6;
                            GameCanvas.secondaryLayers[GameState.otherRow].frame = 7;
                        }
                        GameState.placing = 0;
                    }else
                        GameState.boardGrid[GameState.row][GameState.col] = 161;
                }
            }
        }
        // piecesOnBoard is set to 18 before placeInitialPieces adds its type-140 pieces on top.
        GameState.piecesOnBoard = 18;
        placeInitialPieces();
    }

/**
 * Randomly initializes the snow flake positions
 * using the current screen dimensions.
 */
    public static void initSnow(){
        // Forty flakes: the first 20 are kind 0 and the rest kind 1. Positions are drawn within
        // layoutX/layoutY and viewWidth/viewHeight.
        for(GameState.index = 0; GameState.index < 40; GameState.index++){
            if(GameState.index < 20)
                GameCanvas.snowFlakes[GameState.index].kind = 0;
            else
                GameCanvas.snowFlakes[GameState.index].kind = 1;
            GameCanvas.snowFlakes[GameState.index].x = Renderer.randomRange(GameState.layoutX,GameState.viewWidth);
            GameCanvas.snowFlakes[GameState.index].y = Renderer.randomRange(GameState.layoutY,GameState.viewHeight);
            // Speed is a draw from randomRange(1,7) times 2, so it is always even.
            GameCanvas.snowFlakes[GameState.index].speed = Renderer.randomRange(1,7)*2;
        }
    }

/**
 * Calculates screen-size-dependent layout values including
 * tile scale, board offsets, and piece movement step sizes.
 */
    public static void initScreenSize(){
        // The view takes the full screen size, and the width alone picks one of three tile sizes.
        GameState.viewWidth = GameState.screenWidth;
        GameState.viewHeight = GameState.screenHeight;


        // cellSizeFixed is the cell size in fixed-point units with 4 fraction bits: 384, 320 and
        // 224 give 24, 20 and 14 pixels. layoutWidth records the tier (240, 176 or 128); loadLevel
        // tests it for 128.
        if(GameState.viewWidth >= 240){
            GameState.cellSizeFixed = 384;
            GameState.layoutWidth = 240;
            GameState.layoutHeight = GameState.viewHeight;
            // All three tiers centre a 176-wide, 202-high area, so layoutX and layoutY depend only
            // on the screen size.
            GameState.layoutX = (GameState.viewWidth - 176)>>1;
            GameState.layoutY = (GameState.viewHeight - 170 - 32) >> 1;
        }
        else if(GameState.viewWidth >= 176){
            GameState.cellSizeFixed = 320;
            GameState.layoutWidth = 176;
            GameState.layoutHeight = GameState.viewHeight;
            GameState.layoutX = (GameState.viewWidth - 176)>>1;
            GameState.layoutY = (GameState.viewHeight - 170 - 32) >> 1;
        }
        else{
            GameState.cellSizeFixed = 224;
            GameState.layoutWidth = 128;
            GameState.layoutHeight = GameState.viewHeight;
            GameState.layoutX = (GameState.viewWidth - 176)>>1;
            GameState.layoutY = (GameState.viewHeight - 170 - 32) >> 1;
        }

        // The board is 10 cells wide and 11 high in pixels; for example 20-pixel cells give 200 by
        // 220.
        GameState.boardPixelWidth = (GameState.cellSizeFixed>>4)*10;
        GameState.boardPixelHeight = (GameState.cellSizeFixed>>4)*11;

        // The board is centred in the view and may start off-screen. A 176 by 208 screen with
        // 20-pixel cells gives boardX (176-200)>>1 = -12 and boardY (208-220)>>1 = -6.
        GameState.boardX = (GameState.viewWidth - GameState.boardPixelWidth)>>1;
        GameState.boardY = (GameState.viewHeight - GameState.boardPixelHeight)>>1;

        // Movement speeds per step, in fixed-point units per call: a fixed 16, then an eighth, a
        // quarter and a half of a cell, and a whole cell for steps 4 and 5. With 384: 16, 48, 96,
        // 192, 384, 384.
        GameState.slideSpeeds[0] = 16;
        GameState.slideSpeeds[1] = (GameState.cellSizeFixed>>3);
        GameState.slideSpeeds[2] = (GameState.cellSizeFixed>>2);
        GameState.slideSpeeds[3] = (GameState.cellSizeFixed>>1);
        GameState.slideSpeeds[4] = GameState.cellSizeFixed;
        GameState.slideSpeeds[5] = GameState.cellSizeFixed;

        // Also resets stage to 1, the tick count and both key fields, so this method belongs at
        // the start of a session.
        GameState.stage = 1;

        GameState.screenTicks = 0;
        GameState.heldKey = 0;
        GameState.pressedKey = 0;
    }

/**
 * Hands the cell list to the "data" record routine without keeping its result.
 */
    private static void saveData(){
            // The list holds 110 ints, one per cell of the 11 by 10 board, in row-major order.
            Renderer.loadInts(GameState.cellList,110,"data",true);
    }

/**
 * Loads the saved board cell data from the "data" record into the cell list.
 */
    private static void loadData(){

            // The returned array replaces cellList. loadLevel calls this before the grid loop,
            // which reads cellList when savedMapStage matches stage.
            GameState.cellList = Renderer.loadInts(GameState.cellList,110,"data",true);
    }

/**
 * Moves pieces according to the current movement direction and speed.
 * Sprites that reach the next cell swap places with it on the board.
 */
    public final void movePieces(){
        // Each direction scans from its leading edge (right: columns 9 down to 0; down: rows 10
        // down to 0). Front pieces move first and free their cells before the pieces behind are
        // checked. A piece moved into a cell not yet scanned would be stepped twice, so the scan
        // order keeps each piece to one step per call.
        if(GameState.slideKey == Canvas.KEY_NUM6 || GameState.slideKey == GameState.keyRight){
            for(GameState.row = 0; GameState.row < 11; GameState.row++)
                for(GameState.col = 9; GameState.col >= 0; GameState.col--){
                    if(GameState.boardPieces[GameState.row][GameState.col] != -1){
                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving == 1){
                            // Advances by the speed for the current slideStep; at step 2 with
                            // cellSizeFixed 384 that is 96, so a piece from x 1152 in column 3
                            // reaches 1536 and column 4 after four calls.
                            GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x += GameState.slideSpeeds[GameState.slideStep];
                            // Checked after every step, so sliding across a 162 cell ends the
                            // level even when the piece does not stop there.
                            checkGoal(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x,GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y);
                            // Crossing the next cell's edge swaps the two grid values, so the
                            // moving piece's value enters the new cell and the value it replaced
                            // (normally 161) moves back.
                            if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x >= (GameState.col + 1) * GameState.cellSizeFixed){
                                GameState.temp = GameState.boardGrid[GameState.row][GameState.col + 1];
                                GameState.boardGrid[GameState.row][GameState.col + 1] = GameState.boardGrid[GameState.row][GameState.col];
                                GameState.boardGrid[GameState.row][GameState.col] = GameState.temp;
                                // Looks at the cell two ahead, which is the next cell after the
                                // one just entered. If isBlocked says it can be entered, the empty
                                // statement keeps the piece sliding. In a nudge (heldKey -50) that
                                // applies only at step 2 or higher, so a slow nudge stops after
                                // one cell.
                                if((GameState.heldKey != -50 && (isBlocked(GameState.row,GameState.col + 2)))
                                    || (GameState.heldKey == -50 && GameState.slideStep >= 2 && (isBlocked(GameState.row,GameState.col + 2))))
                                    ;
                                else{
                                    // The piece snaps exactly onto the new cell and stops. The
                                    // sprite is reached through boardPieces at the old cell, so
                                    // this must run before the boardPieces swap below.
                                    GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x = (GameState.col + 1) * GameState.cellSizeFixed;
                                    GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving = 0;
                                    // At top speed, types 140, 142 and 144 step up to 141, 143 and
                                    // 145 when they stop.
                                    if(GameState.slideStep == 5){
                                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 140
                                            || GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 142
                                            || GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 144)
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type++;
                                    }
                                    // With sound on, a stop at step 2 or higher plays one of the
                                    // sounds from randomRange(15,18) if counter 7 is above 150.
                                    // Clearing the counter keeps stops close together from all
                                    // playing sounds.
                                    if(GameState.soundType == 1){
                                        if (GameState.slideStep > 1){
                                            if(Renderer.getCounter(7) > 150){
                                                Renderer.clearCounter(7);
                                                GameScene.playSound(1,Renderer.randomRange(15,18));
                                            }
                                        }
                                    }
                                }
                                // The sprite index follows its grid value into the new cell,
                                // moving or stopped, so boardPieces and boardGrid stay in step.
                                GameState.temp = GameState.boardPieces[GameState.row][GameState.col + 1];
                                GameState.boardPieces[GameState.row][GameState.col + 1] = GameState.boardPieces[GameState.row][GameState.col];
                                GameState.boardPieces[GameState.row][GameState.col] = GameState.temp;
                            }
                        }
                    }
                }
        }
        else if(GameState.slideKey == Canvas.KEY_NUM4 || GameState.slideKey == GameState.keyLeft){
            // Left scans columns upward from 0. A piece entering column col-1 has already been
            // passed, so it is stepped once per call.
            for(GameState.row = 0; GameState.row < 11; GameState.row++)
                for(GameState.col = 0; GameState.col < 10; GameState.col++){
                    if(GameState.boardPieces[GameState.row][GameState.col] != -1){
                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving == 1){
                            GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x -= GameState.slideSpeeds[GameState.slideStep];
                            checkGoal(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x,GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y);
                            if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x <= (GameState.col - 1) * GameState.cellSizeFixed){
                                GameState.temp = GameState.boardGrid[GameState.row][GameState.col - 1];
                                GameState.boardGrid[GameState.row][GameState.col - 1] = GameState.boardGrid[GameState.row][GameState.col];
                                GameState.boardGrid[GameState.row][GameState.col] = GameState.temp;
                                if((GameState.heldKey != -50 && (isBlocked(GameState.row,GameState.col - 2)))
                                    || (GameState.heldKey == -50 && GameState.slideStep >= 2 && (isBlocked(GameState.row,GameState.col - 2))))
                                    ;
                                else{
                                    GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x = (GameState.col - 1) * GameState.cellSizeFixed;
                                    GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving = 0;
                                    if(GameState.slideStep == 5){
                                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 140
                                            || GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 142
                                            || GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 144)
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type++;
                                    }
                                    if(GameState.soundType == 1){
                                        if (GameState.slideStep > 1){
                                            if(Renderer.getCounter(7) > 150){
                                                Renderer.clearCounter(7);
                                                GameScene.playSound(1,Renderer.randomRange(15,18));
                                            }
                                        }
                                    }
                                }
                                GameState.temp = GameState.boardPieces[GameState.row][GameState.col - 1];
                                GameState.boardPieces[GameState.row][GameState.col - 1] = GameState.boardPieces[GameState.row][GameState.col];
                                GameState.boardPieces[GameState.row][GameState.col] = GameState.temp;
                            }
                        }
                    }
                }
        }
        else if(GameState.slideKey == Canvas.KEY_NUM2 || GameState.slideKey == GameState.keyUp){
            // Up scans rows from 0 downward on screen; the pieces nearest row 0 are handled first.
            for(GameState.row = 0; GameState.row < 11; GameState.row++)
                for(GameState.col = 0; GameState.col < 10; GameState.col++){
                    if(GameState.boardPieces[GameState.row][GameState.col] != -1){
                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving == 1){
                            GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y -= GameState.slideSpeeds[GameState.slideStep];
                            checkGoal(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x,GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y);
                            if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y <= (GameState.row - 1) * GameState.cellSizeFixed){
                                GameState.temp = GameState.boardGrid[GameState.row - 1][GameState.col];
                                GameState.boardGrid[GameState.row - 1][GameState.col] = GameState.boardGrid[GameState.row][GameState.col];
                                GameState.boardGrid[GameState.row][GameState.col] = GameState.temp;
                                if((GameState.heldKey != -50 && (isBlocked(GameState.row - 2,GameState.col)))
                                    || (GameState.heldKey == -50 && GameState.slideStep >= 2 && (isBlocked(GameState.row - 2,GameState.col))))
                                    ;
                                else{
                                    GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y = (GameState.row - 1) * GameState.cellSizeFixed;
                                    GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving = 0;
                                    if(GameState.slideStep == 5){
                                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 140
                                            || GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 142
                                            || GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 144)
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type++;
                                    }
                                    if(GameState.soundType == 1){
                                        if (GameState.slideStep > 1){
                                            if(Renderer.getCounter(7) > 150){
                                                Renderer.clearCounter(7);
                                                GameScene.playSound(1,Renderer.randomRange(15,18));
                                            }
                                        }
                                    }
                                }
                                GameState.temp = GameState.boardPieces[GameState.row - 1][GameState.col];
                                GameState.boardPieces[GameState.row - 1][GameState.col] = GameState.boardPieces[GameState.row][GameState.col];
                                GameState.boardPieces[GameState.row][GameState.col] = GameState.temp;
                            }
                        }
                    }
                }
        }
        else if(GameState.slideKey == Canvas.KEY_NUM8 || GameState.slideKey == GameState.keyDown){
            // Down scans rows from 10 upward, so the lowest pieces move first.
            for(GameState.row = 10; GameState.row >= 0; GameState.row--)
                for(GameState.col = 0; GameState.col < 10; GameState.col++){
                    if(GameState.boardPieces[GameState.row][GameState.col] != -1){
                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving == 1){
                            GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y += GameState.slideSpeeds[GameState.slideStep];
                            checkGoal(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].x,GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y);
                            if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y >= (GameState.row + 1) * GameState.cellSizeFixed){
                                GameState.temp = GameState.boardGrid[GameState.row + 1][GameState.col];
                                GameState.boardGrid[GameState.row + 1][GameState.col] = GameState.boardGrid[GameState.row][GameState.col];
                                GameState.boardGrid[GameState.row][GameState.col] = GameState.temp;
                                if((GameState.heldKey != -50 && (isBlocked(GameState.row + 2,GameState.col)))
                                    || (GameState.heldKey == -50 && GameState.slideStep >= 2 && (isBlocked(GameState.row + 2,GameState.col))))
                                    ;
                                else{
                                    GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].y = (GameState.row + 1) * GameState.cellSizeFixed;
                                    GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving = 0;
                                    if(GameState.slideStep == 5){
                                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 140
                                            || GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 142
                                            || GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type == 144)
                                        GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].type++;
                                    }
                                    if(GameState.soundType == 1){
                                        if (GameState.slideStep > 1){
                                            if(Renderer.getCounter(7) > 150){
                                                Renderer.clearCounter(7);
                                                GameScene.playSound(1,Renderer.randomRange(15,18));
                                            }
                                        }
                                    }
                                }
                                GameState.temp = GameState.boardPieces[GameState.row + 1][GameState.col];
                                GameState.boardPieces[GameState.row + 1][GameState.col] = GameState.boardPieces[GameState.row][GameState.col];
                                GameState.boardPieces[GameState.row][GameState.col] = GameState.temp;
                            }
                        }
                    }
                }
        }
    }

/**
 * Picks the current movement step: during a nudge (heldKey -50) from the
 * moving piece's offset inside its cell, otherwise from the time elapsed
 * since frameDelay.
 */
    public static void updateDirection(){
        // heldKey -50 marks a nudge; any other value picks the speed from the time elapsed since
        // frameDelay.
        if(GameState.heldKey == -50){
            // During a nudge with slideKeyPressed set, the step rises by one per call until it
            // reaches 2.
            if(GameState.slideStep < 2 && GameState.slideKeyPressed == 1)
                GameState.slideStep++;
            else{
                if(GameState.slideStep < 2){

                    // Reads the offset inside its cell of the last moving sprite found in slots 0
                    // to lastPiece.
                    for(GameState.index = 0; GameState.index <= GameState.lastPiece; GameState.index++)
                        if(GameCanvas.primarySprites[GameState.index].moving == 1){
                            GameState.otherCol = GameCanvas.primarySprites[GameState.index].x%GameState.cellSizeFixed;
                            GameState.otherRow = GameCanvas.primarySprites[GameState.index].y%GameState.cellSizeFixed;
                        }
                    // Right: past four fifths of a cell the step drops to 0, otherwise 1. With
                    // 384, four fifths is (384/5)*4 = 304, so an offset of 320 gives step 0.
                    if(GameState.slideKey == Canvas.KEY_NUM6 || GameState.slideKey == GameState.keyRight){
                        if(GameState.otherCol > GameState.cellSizeFixed/5*4)
                            GameState.slideStep = 0;
                        else
                            GameState.slideStep = 1;
                    }
                    else if(GameState.slideKey == Canvas.KEY_NUM4 || GameState.slideKey == GameState.keyLeft){
                        // Left and up: an offset above one fifth (76 with 384) keeps step 1; at 76
                        // or below the step drops to 0, which slows the piece as it nears its
                        // cell.
                        if(GameState.otherCol > GameState.cellSizeFixed/5)
                            GameState.slideStep = 1;
                        else
                            GameState.slideStep = 0;
                    }
                    else if(GameState.slideKey == Canvas.KEY_NUM2 || GameState.slideKey == GameState.keyUp){
                        if(GameState.otherRow > GameState.cellSizeFixed/5)
                            GameState.slideStep = 1;
                        else
                            GameState.slideStep = 0;
                    }
                    else if(GameState.slideKey == Canvas.KEY_NUM8 || GameState.slideKey == GameState.keyDown){
                        // Down: an offset below four fifths keeps step 1, otherwise the step is 0.
                        if(GameState.otherRow < GameState.cellSizeFixed/5*4)
                            GameState.slideStep = 1;
                        else
                            GameState.slideStep = 0;
                    }
                }else
                    GameState.slideStep--;
                // slideKeyPressed is cleared whenever the step is not raised, so each new press
                // raises it one level at most.
                GameState.slideKeyPressed = 0;
            }
        }
        else{
            GameState.heldTime = Renderer.getCounter(0);
            // Steps rise every 83 counter units after frameDelay; an elapsed 200 is above 166 and
            // gives step 2, and anything above 415 gives step 5.
            if(GameState.heldTime - GameState.frameDelay > 415)
                GameState.slideStep = 5;
            else if(GameState.heldTime - GameState.frameDelay > 332)
                GameState.slideStep = 4;
            else if(GameState.heldTime - GameState.frameDelay > 249)
                GameState.slideStep = 3;
            else if(GameState.heldTime - GameState.frameDelay > 166)
                GameState.slideStep = 2;
            else if(GameState.heldTime - GameState.frameDelay > 83)
                GameState.slideStep = 1;
            else
                GameState.slideStep = 0;
        }
    }

/**
 * Marks every resting piece whose neighbour in the given direction is free
 * or moving as moving, and records the direction.
 */
    public final void startMoving(int direction){
        // Right scans columns 9 down to 0, so a front piece is marked moving before the piece
        // behind it is checked. That piece then sees a moving neighbour and joins in: pieces in
        // columns 5 and 6 with column 7 empty both start.
        if(direction == Canvas.KEY_NUM6 || direction == GameState.keyRight){
            for(GameState.row = 0; GameState.row < 11; GameState.row++)
                for(GameState.col = 9; GameState.col >= 0; GameState.col--){
                    // Only cells valued 140 to 160 are pieces. boardPieces for such a cell is
                    // taken to be a valid sprite index.
                    if(GameState.boardGrid[GameState.row][GameState.col] >= 140 && GameState.boardGrid[GameState.row][GameState.col] < 161){
                        // Pieces with a non-zero spawnDelay stay where they are.
                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].spawnDelay == 0){
                            // A piece starts if the next cell is 161 or higher (including 162) or
                            // holds a piece already moving. Each start sets sliding and records
                            // the direction in slideKey for movePieces.
                            if(GameState.boardGrid[GameState.row][GameState.col + 1] >= 161 || (GameState.boardGrid[GameState.row][GameState.col + 1] >= 140 && isMovingAt(GameState.row,GameState.col + 1))){
                                GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving = 1;
                                GameState.sliding = 1;
                                GameState.slideKey = direction;
                            }
                        }
                    }
                }
        }
        else if(direction == Canvas.KEY_NUM4 || direction == GameState.keyLeft){
            for(GameState.row = 0; GameState.row < 11; GameState.row++)
                for(GameState.col = 0; GameState.col < 10; GameState.col++){
                    if(GameState.boardGrid[GameState.row][GameState.col] >= 140 && GameState.boardGrid[GameState.row][GameState.col] < 161){
                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].spawnDelay == 0){
                            if(GameState.boardGrid[GameState.row][GameState.col - 1] >= 161 || (GameState.boardGrid[GameState.row][GameState.col - 1] >= 140 && isMovingAt(GameState.row,GameState.col - 1))){
                                GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving = 1;
                                GameState.sliding = 1;
                                GameState.slideKey = direction;
                            }
                        }
                    }
                }
        }
        else if(direction == Canvas.KEY_NUM2 || direction == GameState.keyUp){
            for(GameState.row = 0; GameState.row < 11; GameState.row++)
                for(GameState.col = 0; GameState.col < 10; GameState.col++){
                    if(GameState.boardGrid[GameState.row][GameState.col] >= 140 && GameState.boardGrid[GameState.row][GameState.col] < 161){
                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].spawnDelay == 0){
                            // && binds tighter than ||, so this test reads the same as the left
                            // and right branches.
                            if(GameState.boardGrid[GameState.row - 1][GameState.col] >= 161 || (GameState.boardGrid[GameState.row - 1][GameState.col] >= 140) && isMovingAt(GameState.row - 1,GameState.col)){
                                GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving = 1;
                                GameState.sliding = 1;
                                GameState.slideKey = direction;
                            }
                        }
                    }
                }
        }
        else if(direction == Canvas.KEY_NUM8 || direction == GameState.keyDown){
            // Down scans rows 10 to 0 so lower pieces are marked first.
            for(GameState.row = 10; GameState.row >= 0; GameState.row--)
                for(GameState.col = 0; GameState.col < 10; GameState.col++){
                    if(GameState.boardGrid[GameState.row][GameState.col] >= 140 && GameState.boardGrid[GameState.row][GameState.col] < 161){
                        if(GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].spawnDelay == 0){
                            if(GameState.boardGrid[GameState.row + 1][GameState.col] >= 161 || (GameState.boardGrid[GameState.row + 1][GameState.col] >= 140) && isMovingAt(GameState.row + 1,GameState.col)){
                                GameCanvas.primarySprites[GameState.boardPieces[GameState.row][GameState.col]].moving = 1;
                                GameState.sliding = 1;
                                GameState.slideKey = direction;
                            }
                        }
                    }
                }
            }
        // When pieces started and newDirection is 1, the move counts: mode 9 spends one of its
        // movesLeft, and every mode adds to movesMade, which saveOrLoadState needs above 0 before
        // it restores.
        if(GameState.gameMode == 9 && GameState.sliding == 1)
            if(GameState.newDirection == 1)
                GameState.movesLeft--;
        if(GameState.sliding == 1)
            if(GameState.newDirection == 1)
                GameState.movesMade++;
        // heldKey is cleared on every call, ending any nudge state that updateDirection and
        // movePieces read.
        GameState.heldKey = 0;
    }
}
