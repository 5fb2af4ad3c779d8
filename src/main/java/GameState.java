public final class GameState {
    public static int cursor;
    public static int spawnCount;
    public static int turnCount;
    public static int tileRow;
    public static int tileCol;
    public static int boardFlag;
    public static int startTick;
    public static int hitCount;
    public static int sliderX;
    public static int sliderY;
    public static int fallSpeed;
    public static int comboCount;
    public static int lineCount;
    public static int levelNumber;
    public static int pieceType;
    public static int rotation;
    public static int lockTimer;
    public static int gravityTick;
    public static int pauseFlag;
    public static int tempX;
    public static int tempY;
    public static int boardWidth;
    public static int boardHeight;
    public static int cellSize;
    public static int offsetX;
    public static int offsetY;
    public static int menuSelection;
    public static int soundOn;
    public static int musicOn;
    public static int difficulty;
    public static int speedLevel;
    public static int frameCount;
    public static int deathCount;
    public static int[] nextPieces;
    public static int[] pieceQueue;
    public static int bestScore;
    public static int lives;
    public static int pauseCounter;
    public static int fadeAlpha;
    public static int animStep;
    public static int shuffleCount;
    public static int moveDir;
    public static int hintIndex;
    public static int reserved;
    public static int stageTime;
    public static int bonus;
    public static int penalty;
    public static int highlight;
    public static int selectedCell;
    public static int dragX;
    public static int dragY;
    public static int saveValue;
    public static int loadedFlag;
    public static int[] scoreDigits;
    public static int dataPos;
    public static int dataLen;
    public static int dataIndex;
    public static int pieceSlotA;
    public static int pieceSlotB;
    public static int pieceSlotC;
    public static int pieceSlotD;
    public static int pieceSlotE;
    public static int pieceSlotF;
    public static int pieceSlotG;
    public static int pieceSlotH;
    public static int pieceSlotI;
    public static int[] rowScores;
    public static int[] rowCounts;
    public static int totalRows;
    public static int[] stageScores;
    public static int[] pieceXs;
    public static int[] pieceYs;
    public static int[] hintCosts;
    public static byte[] compressedData;
    public static int screenWidth;
    public static int screenHeight;
    public static byte[] fontData;
    public static int fontOffset;
    public static boolean soundEnabled;
    public static String playerName;
    public static final int[][] shapeTable = new int[][]{
        new int[] {-5, -6, -7, -1, -2, -3, -4},
        new int[] {-20, -21, -22, -1, -6, -2, -5},
        new int[] {20, 21, 22, 1, 6, 2, 5},
        new int[] {-5, -21, -22, -1, -2, -3, -4},
        new int[] {-5, -10, -11, -1, -2, -3, -4},
        new int[] {8, 21, 22, 1, 6, 2, 5},
        new int[] {-5, -7, -6, -1, -2, -3, -4},
        new int[] {-5, 105, 106, -1, -2, -3, -4},
        new int[] {-5, -202, -203, -1, -2, -3, -4},
        new int[] {-26, -1, -4, -59, -60, -61, -62},
    };
    public static int stateA;
    public static int stateB;
    public static int stateC;
    public static int stateD;
    public static int stateE;
    public static int stateF;
    public static int stateG;
    public static boolean paused;
    public static boolean started;
    public static int errorCode;
    public static int[][] boardGrid;
    public static int[][] boardColors;
    public static int[][] boardFlags;
    public static int[][] boardAnim;
    public static int[][] boardTimers;
    public static int[] cellList;
    public static int[] cellMap;
    public static int mouseX;
    public static int mouseY;
    public static int keyState;
    public static int keyHeld;
    public static int keyPressed;
    public static int keyReleased;
    public static int touchCount;
    public static int frameDelay;
    public static int lastFrameTime;
    public static int fpsCounter;
    public static int fpsValue;
    public static int randomSeed;
    public static int animFrame;
    public static int flashTimer;
    public static int soundIndex;
    public static int volume;
    public static int musicIndex;
    public static int musicTimer;
    public static int soundTimer;

    static {
        GameState.cursor = -1;
        GameState.rotation = 0;
        int[] cycleShort = new int[4];
        cycleShort[1] = 1;
        cycleShort[2] = 2;
        cycleShort[3] = 1;
        int[] cycleLong = new int[6];
        cycleLong[1] = 1;
        cycleLong[2] = 2;
        cycleLong[3] = 3;
        cycleLong[4] = 2;
        cycleLong[5] = 1;
        GameState.scoreDigits = new int[3];
        GameState.nextPieces = new int[6];
        GameState.pieceQueue = new int[17];
        GameState.rowScores = new int[15];
        GameState.rowCounts = new int[15];
        GameState.stageScores = new int[] {1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000, 7000, 8000, 9000, 10000};
        GameState.pieceXs = new int[] {34, 73, 41, 2, 9, 109, 96, 109, 103, 40};
        GameState.pieceYs = new int[] {133, 70, 90, 117, 79, 61, 42, 96, 138, 46};
        GameState.hintCosts = new int[] {60, 40, 20};
        GameState.compressedData = new byte[] {1, 2, 4, 7, 3, 13, 9, 11, 9, 2, 10, 7, 16, 4, 6, 5, 9, 18, 19, 15, 9, 11, 11, 11, 14, 11, 11, 9, 9, 8, 5, 5, 6, 23, 20, 24, 19, 20, 21, 19, 14, 30, 20, 11, 19, 13, 13, 6, 15, 21, 14, 22, 55, 19, 13, 12, 22, 10, 13, 11, 9, 11, 11, 12, 10, 8, 12, 13, 21, 29, 20, 19, 36, 17, 13, 50, 21, 15, 12, 21, 20, 17, 22, 14, 7, 12, 13, 10, 8, 13, 22, 20, 21, 22, 20, 18, 9, 13, 16, 20};
        soundEnabled = false;
        GameState.paused = false;
        GameState.started = false;
        GameState.errorCode = 0;
        GameState.boardGrid = new int[11][10];
        GameState.boardColors = new int[11][10];
        GameState.boardFlags = new int[11][10];
        GameState.boardAnim = new int[11][10];
        GameState.boardTimers = new int[11][10];
        GameState.cellList = new int[11 * 10];
        GameState.cellMap = new int[42];
    }
}
