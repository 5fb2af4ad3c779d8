import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

  public static boolean          running        = true;
  public static boolean          paused         = false;

  public static Thread           loopThread;
  public static int              frameDelay     = 40;

  public static byte             lastKey;

  public static byte[]           keyQueue       = new byte[2];
  public static byte             queueSize;

  public static TextRenderer     hud;
  public static GameImages       menuScreen;
  public static SoundPlayer      pauser;
  public static GameScene        effects;
  public Image[]                 logoImages     = new Image[3];
  public Image[]                 menuBackImages;
  public Image[]                 mainImages;
  public Image[]                 cursorImages;
  public Image[]                 iconImages;
  public Image[]                 arrowImages;
  public Image[]                 backgroundImages;
  public int                     selection      = 0;

  public static Sprite2[]        primarySprites = new Sprite2[41];
  public static Sprite2[]        secondarySprites = new Sprite2[41];
  public static InfoRecord[]     primaryLayers  = new InfoRecord[41];
  public static InfoRecord[]     secondaryLayers = new InfoRecord[41];
  public static RectBounds[]     slotHolders    = new RectBounds[10];
  public static Frame[]          frameHolders   = new Frame[10];
  public static RectInts[]       cells          = new RectInts[40];
  public static MenuModel        menuModel;

  public static Ushuffle         midlet;

  public static ImageArchive     loader;

  public boolean                 moreGames;
  public String                  moreUrl        = null;

  public boolean                 forceSfc;

  public GameCanvas(Ushuffle midlet) {
    GameCanvas.midlet = midlet;

    setFullScreenMode(true);

    loopThread = new Thread(this);
    loopThread.start();

    loader = new ImageArchive(this);

    GameState.boardFlag = 1;
    GameState.hitCount = 1;
    pauser = new SoundPlayer();

    readAppProperties();
  }

  private void initScreen(int screenId) {
    switch (screenId) {
    case 0:
      loadArrowImages("arrow");
      loadIconImages("menunum");
      return;
    case 1:
      menuScreen = new GameImages(this);
      return;
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
      GameImages.loadGroup(screenId - 2);
      return;
    case 8:
      GameImages.loadGroup(screenId - 2);
      effects = new GameScene(this);
      hud = new TextRenderer(this);

      createObjects();

      return;
    }
  }

  private static void createObjects() {
    for (int i = 0; i < 0x29; i++) {
      primarySprites[i] = new Sprite2();
      secondarySprites[i] = new Sprite2();
      primaryLayers[i] = new InfoRecord();
      secondaryLayers[i] = new InfoRecord();
    }

    for (int i = 0; i < 0xa; i++) {
      slotHolders[i] = new RectBounds();
      frameHolders[i] = new Frame();
    }

    for (int i = 0; i < 40; i++) {
      cells[i] = new RectInts();
    }

    menuModel = new MenuModel();
  }

  public final void run() {
    while (running) {

      synchronized (this) {
        if (!paused) {
          processKey();

          repaint(0, 0, GameState.screenWidth, GameState.screenHeight);

          serviceRepaints();

          try {
            Thread.sleep(frameDelay);
          } catch (Exception exception) {
            // exception is ignored.
          }

          advanceTimers();

        } else {
          try {
            Thread.yield();
          } catch (Exception exception) {
            // exception is ignored.
          }
        }

      }

    }

    midlet.destroyApp(true);
  }

  private static void advanceTimers() {
    for (int i = 0; i < Renderer.counters.length; i++) {
      Renderer.counters[i] += 100;

      if (Renderer.counters[i] > 2147483647) {
        Renderer.counters[i] = 0;
      }
    }

  }

  private static int queueCount() {
    return queueSize;
  }

  private static synchronized int dequeueKey() {
    byte key = keyQueue[0];
    for (int i = 0; i < queueSize - 1; i++) {
      keyQueue[i] = keyQueue[i + 1];
    }
    queueSize--;
    return key;
  }

  private static synchronized void enqueueKey(byte key) {
    if (queueSize < 2) {
      GameCanvas.keyQueue[queueSize] = key;
      queueSize++;
    }
  }

  private void processKey() {
    if (queueCount() > 0) {
      lastKey = (byte) dequeueKey();
      handleKey(lastKey);
    }

  }

  private void readAppProperties() {
    if (midlet.getAppProperty("Default-Cheat").equals("ON")) {
      GameState.paused = true;
    } else {
      GameState.paused = false;
    }

    int vendorIndex = 0;
    if (midlet.getAppProperty("Default-Vendor-Key").equals("MOTO1")) {
      vendorIndex = 1;
    } else if (midlet.getAppProperty("Default-Vendor-Key").equals("MOTO2")) {
      vendorIndex = 2;
    } else if (midlet.getAppProperty("Default-Vendor-Key").equals("MOTO3")) {
      vendorIndex = 3;
    } else if (midlet.getAppProperty("Default-Vendor-Key").equals("MOTO4")) {
      vendorIndex = 4;
    } else if (midlet.getAppProperty("Default-Vendor-Key").equals("SHARP1")) {
      vendorIndex = 5;
    } else if (midlet.getAppProperty("Default-Vendor-Key").equals("SAGEM1")) {
      vendorIndex = 6;
    } else if (midlet.getAppProperty("Default-Vendor-Key").equals("SAGEM2")) {
      vendorIndex = 7;
    } else if (midlet.getAppProperty("Default-Vendor-Key").equals("LGT1")) {
      vendorIndex = 8;
    } else if (midlet.getAppProperty("Default-Vendor-Key").equals("BENQ")) {
      vendorIndex = 9;
    }
    GameState.stateA = GameState.shapeTable[vendorIndex][0];
    GameState.stateB = GameState.shapeTable[vendorIndex][1];
    GameState.stateC = GameState.shapeTable[vendorIndex][2];
    GameState.stateD = GameState.shapeTable[vendorIndex][3];
    GameState.stateE = GameState.shapeTable[vendorIndex][4];
    GameState.stateF = GameState.shapeTable[vendorIndex][5];
    GameState.stateG = GameState.shapeTable[vendorIndex][6];
    byte playerRaw2[] = midlet.getAppProperty("MIDlet-Version").getBytes();
    GameState.playerName = new String(playerRaw2);
    if (midlet.getAppProperty("Force-Language").equals("EN")) {
      GameState.fontOffset = 0;
    } else if (midlet.getAppProperty("Force-Language").equals("DE")) {
      GameState.fontOffset = 1;
    } else if (midlet.getAppProperty("Force-Language").equals("FR")) {
      GameState.fontOffset = 2;
    } else if (midlet.getAppProperty("Force-Language").equals("ES")) {
      GameState.fontOffset = 3;
    } else if (midlet.getAppProperty("Force-Language").equals("IT")) {
      GameState.fontOffset = 4;
    } else if (midlet.getAppProperty("Force-Language").equals("PT")) {
      GameState.fontOffset = 5;
    }
    if (midlet.getAppProperty("More-Games").equals("ON")) {
      moreGames = true;
    } else {
      moreGames = false;
    }
    moreUrl = midlet.getAppProperty("More-Url");
    if (midlet.getAppProperty("Force-SFC").equals("ON")) {
      forceSfc = true;
    } else {
      forceSfc = false;
    }
  }

  public final void keyPressed(int keyCode) {
    enqueueKey((byte) keyCode);
  }

  public final void keyReleased(int keyCode) {
    enqueueKey((byte) -50);
  }

  public final void paint(Graphics g) {
    if (Renderer.activeGraphics == null) {
      Renderer.init(g, getWidth(), getHeight());
    }

    switch (GameState.boardFlag) {
    case 1:
      updateLogo();
      break;

    case 2:
      updateTitle();
      break;

    case 3:
      updateOptions();
      break;

    case 4:
      updateModeSelect();
      break;

    case 5:
      updateDifficulty();
      break;

    case 8:
      updateSelectionList();
      break;

    case 17:
      updateStatsScreen();
      break;

    case 18:
      updateProgress();
      break;

    case 19:
      updateHighScores();
      break;

    case 21:
      effects.drawStage();
      break;

    case 22:
      effects.update();
      break;

    case 23:
      effects.updateTimeAttack();
      break;

    case 24:
      effects.updateLevelSelect();
      break;

    case 25:
      effects.updateIntro();
      break;

    case 33:
      effects.updateResults();
      break;

    case 34:
      effects.updateGameOver();
      break;

    case 35:
      effects.updateMainMenu();
      break;

    case 36:
      updateLoading();
      break;

    case 37:
      updateMainMenu();
      break;

    case 38:
      drawExitPrompt();
      break;

    case 39:
      updateCreditsScroll();
      break;

    case 40:
      drawConfirmScreen();
      break;

    case 48:
    case 49:
      drawQuitScreen();
      break;
    }
  }

  private void handleKey(int keyCode) {
    switch (GameState.boardFlag) {
    case 2:
      if (keyCode == 53 || keyCode == -5 || keyCode == -6) {
        GameState.touchCount = 0;
        Renderer.randomRange(0x92, 0xa1);
        GameScene.setMusic(0, 11);
        GameState.boardFlag = 3;
        GameState.hitCount = 1;

        saveState();

        releaseBackgroundImages();

        keyCode = -50;
      }
      break;

    case 3:
      if (GameState.hitCount == 0x2) {
        if (keyCode == GameState.stateE) {
          if (moreGames) {
            selection++;
            if (selection == 7) {
              selection = 0;
            }
          } else {
            selection++;
            if (selection == 6) {
              selection = 0;
            }
          }

          GameScene.setMusic(1, 10);

          Renderer.randomRange(0x92, 0xa1);

        } else if (keyCode == GameState.stateD) {
          if (moreGames) {
            selection--;
            if (selection == -1) {
              selection = 6;
            }
          } else {
            selection--;
            if (selection == -1) {
              selection = 5;
            }
          }

          GameScene.setMusic(1, 10);

          Renderer.randomRange(0x92, 0xa1);

        } else if (keyCode == GameState.stateA || keyCode == GameState.stateB) {
          switch (selection) {
          case 0:
            GameState.boardFlag = 4;
            GameScene.setMusic(1, 9);
            break;

          case 1:
            GameState.boardFlag = 17;
            GameState.startTick = 3;
            GameScene.setMusic(1, 9);
            break;

          case 2:
            GameState.boardFlag = 18;
            GameState.startTick = 3;
            GameScene.setMusic(1, 9);
            break;

          case 3:
            GameState.boardFlag = 19;
            GameScene.setMusic(1, 9);
            break;

          case 4:
            GameState.boardFlag = 39;
            GameScene.setMusic(1, 9);
            Renderer.clearCounter(4);
            break;

          case 5:
            if (moreGames) {
              try {
                midlet.platformRequest(moreUrl);
              } catch (ConnectionNotFoundException cnfe) {
                GameState.boardFlag = 48;
                return;
              } catch (Exception e) {
                GameState.boardFlag = 48;
                return;
              }

            } else {
              GameState.boardFlag = 38;
              GameState.startTick = 3;
            }
            break;

          case 6:
            GameState.boardFlag = 38;
            GameState.startTick = 3;
            GameScene.setMusic(1, 9);
            break;
          }

          selection = 0;
          GameState.touchCount = 0;
          GameState.hitCount = 1;

          releaseCursorImages();

          GameImages.setLogLoaded(false);

        }
        keyCode = -50;
      }
      break;

    case 22:
      Renderer.clearCounter(2);
      if (GameState.speedLevel != 0 && GameState.difficulty != keyCode && keyCode != -50 || GameState.volume == GameState.musicIndex) {
        break;
      }

      if (keyCode != 50 && keyCode != 52 && keyCode != 54 && keyCode != 56 && keyCode != GameState.stateG && keyCode != GameState.stateF && keyCode != GameState.stateD && keyCode != GameState.stateE) {
        if (keyCode == 35) {
          GameState.mouseX = 2;
          GameState.spawnCount = keyCode;
        } else if (keyCode == -50) {
          if (GameState.pressState == 2) {
            GameState.spawnCount = keyCode;
          } else {
            GameState.pauseFlag = 1;
          }
        }
      } else {
        if (GameState.difficulty == keyCode) {
          GameState.dataIndex = 0;
        } else {
          GameState.dataIndex = 1;
          GameState.pieceSlotG = 0;
        }
        GameState.mouseX = 1;
        if (keyCode != -50) {
          GameState.deathCount = 1;
        }
        GameState.pressState = 1;
        GameState.spawnCount = keyCode;
      }
      Renderer.clearCounter(0);
      break;

    case 48:
      if (keyCode == 53) {
        paused = false;
        selection = 5;
        GameState.boardFlag = 3;
      }
      break;

    case 49:
      if (keyCode == 53) {
        paused = false;
        switch (GameState.boardFlag) {
        case 2:
          GameScene.setMusic(2, 11);
          break;
        case 21:
        case 22:
        case 25:
        case 35:
          GameState.boardFlag = 35;
          break;
        }
      }
      break;
    }
    if (keyCode != -50) {
      GameState.turnCount = keyCode;
    }

    // cheat keys, enabled by the Default-Cheat property
    if (GameState.paused && GameState.boardFlag == 22) {
      switch (keyCode) {
      case 48:
        if (GameState.sliderX == 7) {
          return;
        }
        if (GameState.boardFlag == 21 || GameState.boardFlag == 22) {
          GameState.boardFlag = 33;
          GameState.hitCount = 1;
        }
        break;
      case 55:
        if (GameState.sliderX == 7) {
          return;
        }
        if (GameState.sliderX == 6) {
          GameState.dragY--;
          if (GameState.dragY == 0) {
            GameState.dragY = 1000;
          }
        } else {
          GameState.dragY--;
          if (GameState.dragY == 0) {
            GameState.dragY = 100;
          }
          if (GameState.dragY <= 100) {
            GameState.saveValue = 0;
          }
        }
        if (GameState.dragY <= 100) {
          GameState.saveValue = 0;
        }
        GameState.boardFlag = 21;
        GameState.hitCount = 1;
        return;
      case 53:
        if (GameState.sliderX == 7) {
          return;
        }
        GameState.dragY += 10;
        if (GameState.sliderX == 6) {
          if (GameState.dragY >= 1000) {
            GameState.dragY = 999;
          }
        } else {
          if (GameState.dragY >= 100) {
            GameState.dragY = 99;
          }
        }
        GameState.boardFlag = 21;
        GameState.hitCount = 1;
        return;
      case 57:
        if (GameState.sliderX == 7) {
          return;
        }
        if (GameState.sliderX == 6) {
          GameState.dragY++;
          if (GameState.dragY == 1001) {
            GameState.dragY = 1;
          }
        } else {
          GameState.dragY++;
          if (GameState.dragY == 101) {
            GameState.dragY = 1;
          }
          GameState.mouseY = GameState.keyState;
        }
        GameState.boardFlag = 21;
        GameState.hitCount = 1;
        return;
      default:
        return;
      }
    }
  }

  private void updateLogo() {
    switch (GameState.hitCount) {
    case 1:
      GameState.touchCount = 0;
      try {
        logoImages[0] = Image.createImage("/img/LOG0.png");
        logoImages[1] = Image.createImage("/img/LOG1.png");
        logoImages[2] = Image.createImage("/img/LOG2.png");
      } catch (Exception e) {
        // exception is ignored.
      }

      Renderer.selectTarget(true);

      Renderer.clearWhite();

      Renderer.useMainBuffer();
      GameState.hitCount = 2;
      GameState.turnCount = 0;

    case 2:
      Renderer.drawBuffer();

      if (forceSfc) {
        if (GameState.touchCount < 15) {
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[0].getWidth() / 2, GameState.screenHeight / 2 - logoImages[0].getHeight() / 2, logoImages[0]);
        } else {
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[2].getWidth() / 2, GameState.screenHeight / 2 - logoImages[2].getHeight() / 2, logoImages[2]);
        }

        GameState.touchCount++;
        if (GameState.touchCount > 25) {
          GameState.hitCount = 5;
        }
      } else {
        if (GameState.touchCount < 15) {
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[0].getWidth() / 2, GameState.screenHeight / 2 - logoImages[0].getHeight() / 2, logoImages[0]);
        } else if (GameState.touchCount < 30) {
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[1].getWidth() / 2, GameState.screenHeight / 2 - logoImages[1].getHeight() / 2, logoImages[1]);
        } else {
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[2].getWidth() / 2, GameState.screenHeight / 2 - logoImages[2].getHeight() / 2, logoImages[2]);
        }

        GameState.touchCount++;
        if (GameState.touchCount > 40) {
          GameState.hitCount = 5;
        }
      }
      break;

    default:
      break;

    case 5:
      for (int j = 0; j < 3; j++) {
        logoImages[j] = null;
      }

      logoImages = null;

      GameState.touchCount = 0;
      GameState.boardFlag = 36;
      GameState.hitCount = 1;

      new FontRenderer(this);
      GameState.touchCount = 0;
      break;
    }
  }

  public static void drawHintBar(int index, int hint) {
    FontRenderer.setFontSet(0);
    switch (hint) {
    case 0:
      FontRenderer.loadText(index, 25, 14, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, 1, GameState.screenHeight - 15, 10, 1);
      break;
    case 2:
      FontRenderer.loadText(index, 25, 14, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth, GameState.screenHeight - 15, 10, 2);
      break;
    }
  }

  private void drawExitPrompt() {
    Renderer.drawBuffer();

    hud.drawGlowText(120, 128, 0);
    hud.drawOutlinedText(110, 100, 4);

    FontRenderer.setFontSet(2);
    FontRenderer.loadText(54, 18, 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);

    drawHintBar(9, 0);
    drawHintBar(10, 2);

    if (GameState.turnCount == GameState.stateA || GameState.turnCount == GameState.stateB) {
      running = false;
    } else if (GameState.turnCount == GameState.stateC) {
      GameState.boardFlag = GameState.startTick;
    }
    GameState.turnCount = 0;

  }

  private void drawConfirmScreen() {
    Renderer.drawBuffer();

    hud.drawGlowText(120, 128, 0);
    hud.drawOutlinedText(110, 100, 4);

    FontRenderer.setFontSet(2);
    FontRenderer.loadText(118, 18, 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);

    drawHintBar(9, 0);
    drawHintBar(10, 2);

    if (GameState.turnCount == GameState.stateA || GameState.turnCount == GameState.stateB) {
      GameState.touchCount = 0;
      selection = 0;
      if (GameState.sliderX == 7 && GameState.bonus < GameState.highlight) {
        GameState.bonus = GameState.highlight;
        saveState();
      }
      GameState.boardFlag = 3;
      GameState.hitCount = 1;
      menuScreen.unloadTiles(0, 0xa1);

    } else if (GameState.turnCount == GameState.stateC) {
      GameState.boardFlag = 35;
      if (GameState.sliderX == 7) {
        selection = 3;
      } else {
        selection = 4;
      }
    }

    GameState.turnCount = 0;
  }

  private static void loadLanguage() {
    switch (GameState.fontOffset) {
    case 0:
      GameState.fontData = FontRenderer.readResource("/txt/LAN_EN.efm");
      break;
    case 1:
      GameState.fontData = FontRenderer.readResource("/txt/LAN_DE.efm");
      break;
    case 2:
      GameState.fontData = FontRenderer.readResource("/txt/LAN_FR.efm");
      break;
    case 3:
      GameState.fontData = FontRenderer.readResource("/txt/LAN_ES.efm");
      break;
    case 4:
      GameState.fontData = FontRenderer.readResource("/txt/LAN_IT.efm");
      break;
    case 5:
      GameState.fontData = FontRenderer.readResource("/txt/LAN_PT.efm");
      break;
    }
  }

  private void updateMainMenu() {
    switch (GameState.hitCount) {
    case 1:
      Renderer.selectTarget(true);
      loadMenuBackImages("menuback");
      Renderer.drawImageAt(0, 0, menuBackImages[0]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), 0, menuBackImages[1]);
      Renderer.drawImageAt(0, menuBackImages[0].getHeight(), menuBackImages[2]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), menuBackImages[0].getHeight(), menuBackImages[3]);
      Renderer.drawImageAt(0, menuBackImages[0].getHeight() + menuBackImages[3].getHeight(), menuBackImages[4]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), menuBackImages[0].getHeight() + menuBackImages[3].getHeight(), menuBackImages[5]);
      FontRenderer.setFontSet(0);
      Renderer.useMainBuffer();
      releaseMenuBackImages();
      loadLanguage();
      if (GameState.soundEnabled) {
        GameState.hitCount = 3;
      } else {
        FontRenderer.loadText(0, 10 * 5, 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2,
            GameState.screenHeight / 2 - (10 * 12), 10, 0);
        GameState.hitCount = 2;
      }
      GameState.turnCount = 0;
      // fall through

    case 2:
    case 3:
      Renderer.drawBuffer();
      if (GameState.hitCount == 2) {
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(0, 10 * 5, 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2,
            GameState.screenHeight / 2 - (10 * 12), 10, 0);
        Renderer.setColor(65280);
        Renderer.fillRectSpanAlt(0, (GameState.screenHeight / 2) - (10 * 8) + (10 + 6) + (selection * (10 * 3)),
            GameState.screenWidth, (GameState.screenHeight / 2) - (10 * 8) + (10 + 6) + (10 + 6) + (selection * (10 * 3)));
        Renderer.setColor(16776960);
        Renderer.fillRectSpanAlt(0, (GameState.screenHeight / 2) - (10 * 8) + (10 + 6) + (selection * (10 * 3)),
            GameState.screenWidth - 1, (GameState.screenHeight / 2) - (10 * 8) + (10 + 6) + (10 + 5) + (selection * (10 * 3)));
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(1, 10 * 5, 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, (GameState.screenHeight / 2) - (10 * 6), 10, 0);
        FontRenderer.loadText(2, 10 * 5, 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, (GameState.screenHeight / 2) - (10 * 3), 10, 0);
        FontRenderer.loadText(3, 10 * 5, 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2, 10, 0);
        FontRenderer.loadText(4, 10 * 5, 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 + (10 * 3), 10, 0);
        FontRenderer.loadText(5, 10 * 5, 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 + (10 * 6), 10, 0);
        FontRenderer.loadText(6, 10 * 5, 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 + (10 * 9), 10, 0);
        drawHintBar(7, 0);
        if (GameState.turnCount == GameState.stateE) {
          selection++;
          if (selection == 6) {
            selection = 0;
          }
        } else if (GameState.turnCount == GameState.stateD) {
          selection--;
          if (selection < 0) {
            selection = 5;
          }
        } else if (GameState.turnCount == GameState.stateB || GameState.turnCount == GameState.stateA) {
          GameState.hitCount = 3;
          GameState.fontOffset = selection;
          loadLanguage();
          saveState();
        }
        GameState.turnCount = 0;
      } else {
        hud.drawGlowText(120, 128, 0);
        hud.drawOutlinedText(110, 100, 4);

        FontRenderer.setFontSet(2);
        FontRenderer.loadText(8, 18, 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 7, 0);

        drawHintBar(9, 0);
        drawHintBar(10, 2);

        if (GameState.turnCount == GameState.stateA || GameState.turnCount == GameState.stateB) {
          GameState.hitCount = 5;
          GameState.pauseCounter = 1;
        } else if (GameState.turnCount == GameState.stateC) {
          GameState.pauseCounter = 0;
          GameState.hitCount = 5;
        }
        GameState.turnCount = 0;
      }
      break;

    default:
      break;

    case 5:
      GameState.touchCount = 0;
      selection = 0;
      GameState.boardFlag = 2;
      GameState.hitCount = 1;
      break;
    }
  }

  private void updateLoading() {
    switch (GameState.hitCount) {
    case 1:
      Renderer.selectTarget(true);
      Renderer.setColor(566015);
      Renderer.setColor(0xffffff);
      Renderer.fillRectSpanAlt(5, 5, GameState.screenWidth - 5, GameState.screenHeight - 5);
      Renderer.setColor(0x666666);
      Renderer.drawRectSpan((GameState.screenWidth / 2) - 51, (GameState.screenHeight / 2) - 2,
          (GameState.screenWidth / 2) - 51 + 101, GameState.screenHeight / 2 - 2 + 5);
      loadState();
      loadLanguage();
      FontRenderer.setFontSet(1);
      FontRenderer.loadText(88, (10 * 2), 10 + 4, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);
      Renderer.useMainBuffer();
      GameState.hitCount = 2;
      GameState.turnCount = 0;

    case 2:
      Renderer.drawBuffer();
      Renderer.setColor(0xff0000);
      Renderer.fillRectSpanAlt((GameState.screenWidth / 2) - 50, (GameState.screenHeight / 2) - 1,
          (GameState.screenWidth / 2) - 50 + (GameState.touchCount * 10), (GameState.screenHeight / 2) - 2 + 4);
      drawBadgeSlot(GameState.touchCount);
      GameState.touchCount++;
      break;

    default:
      break;
    }
  }

  private void updateTitle() {
    switch (GameState.hitCount) {
    case 1:
      loadBackgroundImages("title");
      GameState.hitCount = 3;

    case 2:
      GameState.touchCount = 0;
      Renderer.selectTarget(true);
      Renderer.drawImageAt(0, 0, backgroundImages[0]);
      Renderer.drawImageAt(0, backgroundImages[0].getHeight(), backgroundImages[1]);
      Renderer.drawImageAt(0, backgroundImages[0].getHeight() + backgroundImages[1].getHeight(), backgroundImages[2]);
      Renderer.drawImageAt(0, backgroundImages[0].getHeight() + backgroundImages[1].getHeight() + backgroundImages[2].getHeight(), backgroundImages[3]);
      Renderer.useMainBuffer();
      Renderer.clearCounter(8);
      GameScene.setMusic(2, 11);
      GameState.hitCount = 3;
      break;

    case 3:
      Renderer.drawBuffer();
      GameState.touchCount++;
      GameState.comboCount = GameState.touchCount / 3;
      GameState.comboCount %= 4;
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(117, 10 * 5, 10 + 4, 1, GameState.fontData);
      if (GameState.touchCount / 4 % 3 == 1) {
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.tempX - 106 >> 1, GameState.tempY + (0 - 30), 0xa, 0);
      }
      break;

    default:
      break;
    }
    GameState.turnCount = 0;
  }

  private void updateOptions() {
    GameState.touchCount++;
    switch (GameState.hitCount) {
    case 1:
      Renderer.selectTarget(true);
      loadMenuBackImages("menuback");
      loadCursorImages("menubar");
      GameImages.setLogLoaded(true);
      Renderer.drawImageAt(0, 0, menuBackImages[0]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), 0, menuBackImages[1]);
      Renderer.drawImageAt(0, menuBackImages[0].getHeight(), menuBackImages[2]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), menuBackImages[0].getHeight(), menuBackImages[3]);
      Renderer.drawImageAt(0, menuBackImages[0].getHeight() + menuBackImages[3].getHeight(), menuBackImages[4]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), menuBackImages[0].getHeight() + menuBackImages[3].getHeight(), menuBackImages[5]);
      Renderer.useMainBuffer();
      releaseMenuBackImages();
      GameState.hitCount = 2;

    case 2:
      Renderer.drawBuffer();
      Renderer.drawSpriteAt(GameState.screenWidth / 2, (10 * 1) + 9, GameImages.logImage);
      FontRenderer.setFontSet(1);
      GameState.sliderY = 8;
      if (moreGames) {
        for (GameState.comboCount = 0; GameState.comboCount < 7; GameState.comboCount++) {
          if (GameState.comboCount != 1 && GameState.comboCount != 5) {
            if (GameState.comboCount == 2 || GameState.comboCount == 3 || GameState.comboCount == 4) {
              GameState.pieceType = -21;
            } else {
              GameState.pieceType = 0;
            }
          } else {
            GameState.pieceType = -10;
          }
          GameState.fallSpeed = 86 + (25 * (GameState.comboCount));
          if (selection == GameState.comboCount) {
            Renderer.drawImageAt(GameState.pieceType, GameState.fallSpeed, cursorImages[0]);
          } else {
            Renderer.drawImageAt(GameState.pieceType, GameState.fallSpeed, cursorImages[1]);
          }
          if (GameState.comboCount < 5) {
            FontRenderer.loadText(11 + GameState.comboCount, (10 * 2), 14, 1, GameState.fontData);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn - 25, GameState.fallSpeed + 3, 10, 1);
          } else if (GameState.comboCount == 5) {
            FontRenderer.loadText(123, (10 * 2), 14, 1, GameState.fontData);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn - 25, GameState.fallSpeed + 3, 10, 1);
          } else if (GameState.comboCount == 6) {
            FontRenderer.loadText(16, (10 * 2), 14, 1, GameState.fontData);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn - 25, GameState.fallSpeed + 3, 10, 1);
          }
        }

      } else {
        for (GameState.comboCount = 0; GameState.comboCount < 6; GameState.comboCount++) {
          if (GameState.comboCount != 1 && GameState.comboCount != 4) {
            if (GameState.comboCount == 2 || GameState.comboCount == 3) {
              GameState.pieceType = -24;
            } else {
              GameState.pieceType = 0;
            }
          } else {
            GameState.pieceType = -13;
          }
          GameState.fallSpeed = 84 + 30 * GameState.comboCount;
          if (selection == GameState.comboCount) {
            Renderer.drawImageAt(GameState.pieceType, GameState.fallSpeed, cursorImages[0]);
          } else {
            Renderer.drawImageAt(GameState.pieceType, GameState.fallSpeed, cursorImages[1]);
          }
          FontRenderer.loadText(11 + GameState.comboCount, (10 * 2), 14, 1, GameState.fontData);
          FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn - 25, GameState.fallSpeed + 3, 0xa, 1);
        }
      }
      drawHintBar(7, 0);
      break;

    default:
      break;
    }
    GameState.turnCount = 0;
  }

  private void updateModeSelect() {
    switch (GameState.hitCount) {
    case 1:
      loadState();
      Renderer.clearCounter(6);
      Renderer.selectTarget(true);
      hud.drawGlowText(187 - 50, 140, 0);
      hud.drawOutlinedText(120, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(17, (10 * 5), 14, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn - 0, GameState.musicOn + 36, 0xa, 0);
      Renderer.useMainBuffer();
      GameState.hitCount = 2;

    case 2:
      GameState.touchCount++;
      Renderer.drawBuffer();
      drawHintBar(7, 0);
      drawHintBar(22, 2);
      for (int j = 0; j < 3; j++) {
        if (selection == j) {
          FontRenderer.setFontSet(1);
        } else {
          FontRenderer.setFontSet(2);
        }
        FontRenderer.loadText(18 + j, (10 * 5), 14, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + GameState.comboCount, GameState.musicOn + 72 + (22 * j), 10, 0);
      }

      if (GameState.turnCount == GameState.stateE) {
        selection++;
        if (selection == 3) {
          selection = 0;
        }
        GameScene.setMusic(1, 10);
        Renderer.clearCounter(6);
      } else if (GameState.turnCount == GameState.stateD) {
        selection--;
        if (selection == -1) {
          selection = 2;
        }
        GameScene.setMusic(1, 10);
        Renderer.clearCounter(6);
      } else if (GameState.turnCount == GameState.stateC) {
        GameState.boardFlag = 3;
        GameState.hitCount = 1;
        GameState.touchCount = 0;
        selection = 0;
      } else if (GameState.turnCount == GameState.stateA || GameState.turnCount == GameState.stateB) {
        switch (selection) {
        case 0:
          GameState.sliderX = 6;
          loadState();

          if (GameState.hintIndex == 1 && GameState.dragY > 1) {
            GameScene.setMusic(1, 9);
            selection = 0;
            GameState.touchCount = 0;
            GameState.highlight = 0;
            GameState.boardFlag = 5;
            GameState.hitCount = 1;
          } else {
            GameScene.setMusic(0, 0);
            selection = 0;
            GameState.touchCount = 0;
            GameState.highlight = 0;
            GameState.hintIndex = 1;
            saveState();
            GameState.boardFlag = 24;
            GameState.hitCount = 1;
          }
          break;

        case 1:
          GameState.sliderX = 7;
          loadState();
          selection = 0;
          GameState.touchCount = 0;
          GameState.dragY = 1;
          GameState.highlight = 0;
          GameState.pieceSlotE = Renderer.randomRange(0, 7);
          GameState.boardFlag = 21;
          GameState.hitCount = 1;
          break;

        case 2:
          GameState.sliderX = 9;
          loadState();
          if (GameState.unlockB == 1 && GameState.dragY > 1) {
            GameScene.setMusic(1, 9);
            selection = 0;
            GameState.touchCount = 0;
            GameState.boardFlag = 8;
            GameState.hitCount = 1;
          } else {
            selection = 0;
            GameState.touchCount = 0;
            GameState.unlockB = 1;
            saveState();
            GameState.boardFlag = 21;
            GameState.hitCount = 1;
          }
          break;
        }

        loadState();
      }
      break;
    }
    GameState.turnCount = 0;
  }

  private void updateDifficulty() {
    switch (GameState.hitCount) {
    case 1:
      Renderer.selectTarget(true);
      Renderer.drawBuffer();
      hud.drawGlowText(187 - 50, 140, 0);
      hud.drawOutlinedText(110, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.setFontSet(0);
      if (GameState.dragY <= 100) {
        FontRenderer.loadText(18, (10 * 5), 14, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 56, GameState.musicOn + 38, 10, 0);
      } else {
        FontRenderer.loadText(21, (10 * 5), 14, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 56, GameState.musicOn + 38, 10, 0);
      }
      Renderer.useMainBuffer();
      GameState.hitCount = 2;

    case 2:
      GameState.touchCount++;
      Renderer.drawBuffer();
      drawHintBar(30, 0);
      drawHintBar(22, 2);
      for (int j = 0; j < 2; j++) {
        if (selection == j) {
          FontRenderer.setFontSet(1);
        } else {
          FontRenderer.setFontSet(2);
        }
        FontRenderer.loadText(23 + j, (10 * 5), 14, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 71 + GameState.comboCount, GameState.musicOn + 80 + (26 * j), 10, 0);
      }

      if (GameState.turnCount == GameState.stateE) {
        selection++;
        if (selection == 2) {
          selection = 0;
        }
        GameScene.setMusic(1, 10);
      } else if (GameState.turnCount == GameState.stateD) {
        selection--;
        if (selection == -1) {
          selection = 1;
        }
        GameScene.setMusic(1, 10);
      } else if (GameState.turnCount == GameState.stateC) {
        GameState.boardFlag = 4;
        GameState.hitCount = 1;
        GameState.touchCount = 0;
        selection = 0;
      } else if (GameState.turnCount == GameState.stateA || GameState.turnCount == GameState.stateB) {
        GameScene.setMusic(1, 9);
        switch (selection) {
        case 0:
          GameState.boardFlag = 21;
          GameState.hitCount = 1;
          GameState.sliderX = 6;
          selection = 0;
          GameState.touchCount = 0;
          if (GameState.dragY == 1001) {
            GameState.boardFlag = 25;
            GameState.hitCount = 3;
            selection = 0;
            GameState.touchCount = 0;
          }
          break;

        case 1:
          selection = 1;
          GameState.touchCount = 0;
          GameState.hitCount = 3;
          break;
        }
      }
      break;

    case 3:
      Renderer.drawBuffer();
      GameState.touchCount++;
      GameState.comboCount = GameState.touchCount / 3;
      GameState.comboCount %= 2;
      hud.drawGlowText(187 - 50, 140, 0);
      hud.drawOutlinedText(110, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(24, (10 * 5), 14, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 64, GameState.musicOn + 38, 10, 0);
      FontRenderer.setFontSet(2);
      FontRenderer.loadText(25, (10 * 2), 14, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 39, GameState.musicOn + 75, 0x7, 0);
      drawHintBar(9, 0);
      drawHintBar(10, 2);

      if (GameState.turnCount == GameState.stateC) {
        GameState.hitCount = 1;
        GameState.touchCount = 0;
        selection = 0;
      } else if (GameState.turnCount == GameState.stateA || GameState.turnCount == GameState.stateB) {
        GameScene.setMusic(0, 0);
        GameState.dragY = 0;
        GameState.spareSlot = 0;
        GameState.highlight = 0;
        selection = 0;
        GameState.touchCount = 0;
        saveState();
        GameState.boardFlag = 24;
        GameState.hitCount = 1;
        GameState.sliderX = 6;
      }
      break;

    default:
      break;
    }
    GameState.turnCount = 0;
  }

  private void updateSelectionList() {
    switch (GameState.hitCount) {
    case 1:
      Renderer.selectTarget(true);
      Renderer.drawBuffer();
      hud.drawGlowText(187 - 50, 140, 0);
      hud.drawOutlinedText(110, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(20, (10 * 5), 14, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 56, GameState.musicOn + 35, 10, 0);
      Renderer.useMainBuffer();
      GameState.hitCount = 2;

    case 2:
      GameState.touchCount++;
      Renderer.drawBuffer();
      drawHintBar(30, 0);
      drawHintBar(22, 2);
      for (int k = 0; k < 2; k++) {
        if (selection == k) {
          FontRenderer.setFontSet(1);
        } else {
          FontRenderer.setFontSet(2);
        }
        FontRenderer.loadText(23 + k, (10 * 5), 14, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 71 + GameState.comboCount, GameState.musicOn + 80 + 5 + (26 * k), 10, 0);
      }

      if (GameState.turnCount == GameState.stateE) {
        selection++;
        if (selection == 2) {
          selection = 0;
        }
        GameScene.setMusic(1, 10);
      } else if (GameState.turnCount == GameState.stateD) {
        selection--;
        if (selection == -1) {
          selection = 1;
        }
      } else if (GameState.turnCount == GameState.stateC) {
        GameState.boardFlag = 4;
        GameState.hitCount = 1;
        GameState.touchCount = 0;
        selection = 0;
      } else if (GameState.turnCount == 0x31 || GameState.turnCount == 0x32) {
        selection = GameState.turnCount - 0x31;
      } else if (GameState.turnCount == GameState.stateA || GameState.turnCount == GameState.stateB) {
        GameScene.setMusic(1, 9);
        switch (selection) {
        case 0:
          GameState.boardFlag = 21;
          GameState.hitCount = 1;
          GameState.sliderX = 9;
          selection = 0;
          GameState.touchCount = 0;
          break;

        case 1:
          selection = 1;
          GameState.touchCount = 0;
          GameState.hitCount = 3;
          break;
        }
      }
      break;

    case 3:
      Renderer.drawBuffer();
      GameState.touchCount++;
      GameState.comboCount = GameState.touchCount / 3;
      GameState.comboCount %= 2;
      hud.drawGlowText(187 - 50, 140, 0);
      hud.drawOutlinedText(110, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(24, (10 * 5), 14, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 64, GameState.musicOn + 38, 10, 0);
      FontRenderer.setFontSet(2);
      FontRenderer.loadText(25, (10 * 2) + 8, 14, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 39, GameState.musicOn + 61, 7, 0);

      drawHintBar(9, 0);
      drawHintBar(10, 2);

      if (GameState.turnCount == GameState.stateC) {
        GameState.hitCount = 1;
        GameState.touchCount = 0;
        selection = 0;
      } else if (GameState.turnCount == GameState.stateA || GameState.turnCount == GameState.stateB) {
        GameState.dragY = 1;
        GameState.spareSlot = 1;
        GameState.highlight = 0;
        selection = 0;
        GameState.touchCount = 0;
        saveState();
        GameState.boardFlag = 21;
        GameState.hitCount = 1;
        GameState.sliderX = 9;
      }
      break;

    default:
      break;
    }
    GameState.turnCount = 0;
  }

  private void updateStatsScreen() {
    Renderer.drawBuffer();
    drawHintBar(22, 2);
    GameState.touchCount++;
    GameState.comboCount = GameState.touchCount / 3;
    GameState.comboCount %= 2;
    hud.drawGlowText(187 - 67, 144 + 0, 0);
    hud.drawOutlinedText(108, 100 + 10, 6);
    FontRenderer.loadText(12, (10 * 5), 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 61, GameState.musicOn + 36, 10, 0);
    for (int j = 0; j < 4; j++) {
      FontRenderer.loadText(26 + j, (10 * 5), 14, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.offsetY / 2, GameState.musicOn + 60 + (25 * j), 10, 0);
      if (selection == j) {
        Renderer.drawImageAt((GameState.offsetY / 2) + 60 + GameState.comboCount, GameState.musicOn + 70 + (25 * j), arrowImages[1]);
        Renderer.drawImageAt((GameState.offsetY / 2) - 68 + GameState.comboCount, GameState.musicOn + 70 + (25 * j), arrowImages[0]);
      }
    }

    FontRenderer.setFontSet(2);
    FontRenderer.loadText(31 + GameState.bestScore, (10 * 5), 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.offsetY / 2, GameState.musicOn + 74 + 25, 10, 0);
    FontRenderer.loadText(34 + GameState.pauseCounter, (10 * 5), 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.offsetY / 2, GameState.musicOn + 74, 10, 0);
    FontRenderer.loadText(36 + GameState.fontOffset, (10 * 5), 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.offsetY / 2, GameState.musicOn + 74 + (25 * 2), 10, 0);
    FontRenderer.drawString(Renderer.activeGraphics, GameState.offsetY / 2, GameState.musicOn + 74 + (25 * 3), (new StringBuffer()).append(GameState.animStep + 1).toString(), 0);
    switch (selection) {
    case 0:
      if (GameState.turnCount == GameState.stateF || GameState.turnCount == GameState.stateG) {
        if (GameState.pauseCounter == 0) {
          GameState.pauseCounter = 1;
        } else {
          GameState.pauseCounter = 0;
        }
      }
      break;
    case 1:
      if (GameState.turnCount == GameState.stateF) {
        GameState.bestScore--;
        if (GameState.bestScore == 0) {
          GameState.bestScore = 2;
        }
      } else if (GameState.turnCount == GameState.stateG) {
        GameState.bestScore++;
        if (GameState.bestScore == 3) {
          GameState.bestScore = 1;
        }
      }
      break;
    case 2:
      if (GameState.turnCount == GameState.stateF) {
        GameState.fontOffset--;
        if (GameState.fontOffset == -1) {
          GameState.fontOffset = 5;
        }
      } else if (GameState.turnCount == GameState.stateG) {
        GameState.fontOffset++;
        if (GameState.fontOffset == 6) {
          GameState.fontOffset = 0;
        }
      }
      loadLanguage();
      break;
    case 3:
      if (GameState.turnCount == GameState.stateF) {
        GameState.animStep--;
        if (GameState.animStep == -1) {
          GameState.animStep = 2;
        }
      } else if (GameState.turnCount == GameState.stateG) {
        GameState.animStep++;
        if (GameState.animStep == 3) {
          GameState.animStep = 0;
        }
      }
      Renderer.setStoredValue(GameState.hintCosts[GameState.animStep]);
      break;
    default:
      break;
    }
    if (GameState.turnCount == GameState.stateE) {
      selection++;
      if (selection == 4) {
        selection = 0;
      }
    } else if (GameState.turnCount == GameState.stateD) {
      selection--;
      if (selection == -1) {
        selection = 3;
      }
    } else if (GameState.turnCount == GameState.stateC) {
      GameScene.setMusic(0, 0);
      GameState.touchCount = 0;
      saveState();
      GameState.boardFlag = GameState.startTick;
      if (GameState.boardFlag == 35 && GameState.sliderX != 7) {
        selection = 2;
      } else {
        selection = 1;
      }
      GameState.hitCount = 1;
    }
    GameState.turnCount = 0;
  }

  private void updateProgress() {
    switch (GameState.hitCount) {
    case 1:
      Renderer.drawBuffer();
      hud.drawGlowText(120 + 40, 140 + 60, 0);
      hud.drawOutlinedText(150, 100 + 80, 5);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(13, (10 * 5), 10 + 4, 1, GameState.fontData);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.tempX / 2, (GameState.tempY / 2) - 100, 10, 0);
      drawHintBar(22, 2);
      String result = (new StringBuffer()).append(selection + 1).append("/").append(7).toString();
      FontRenderer.setFontSet(1);
      Renderer.drawText(GameState.tempX / 2, GameState.musicOn + (100 + 80), result, 0);
      Renderer.drawImageAt((GameState.tempX / 2) - 35, GameState.musicOn + (100 + 83), arrowImages[0]);
      Renderer.drawImageAt((GameState.tempX / 2) + 25, GameState.musicOn + (100 + 83), arrowImages[1]);
      switch (selection) {
      case 0:
        Renderer.drawImageAt(GameState.soundOn + 81, GameState.musicOn + 66 + (0 - 27), iconImages[7]);
        Renderer.drawImageAt(GameState.soundOn + 44 - 12, GameState.musicOn + 86 - 25, iconImages[8]);
        Renderer.drawImageAt(GameState.soundOn + 113 + 12, GameState.musicOn + 86 - 25, iconImages[9]);
        Renderer.drawImageAt(GameState.soundOn + 81, GameState.musicOn + 104 + (0 - 25), iconImages[10]);
        Renderer.drawImageAt(GameState.soundOn + 81, GameState.musicOn + 66 + 43, iconImages[1]);
        Renderer.drawImageAt(GameState.soundOn + 44 - 12, GameState.musicOn + 86 + 45, iconImages[3]);
        Renderer.drawImageAt(GameState.soundOn + 113 + 12, GameState.musicOn + 86 + 45, iconImages[5]);
        Renderer.drawImageAt(GameState.soundOn + 81, GameState.musicOn + 104 + 45, iconImages[6]);
        FontRenderer.setFontSet(1);
        FontRenderer.loadText(53, (10 * 5), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 69, GameState.musicOn + (87 - 25), 10, 0);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 69, GameState.musicOn + 87 + 45, 10, 0);
        break;

      case 1:
        GameState.fallSpeed = -25;
        GameState.levelNumber = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(42, (10 * 5), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 10, 0);
        GameState.fallSpeed += GameState.levelNumber;
        GameState.fallSpeed += GameState.levelNumber;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(47, (10 * 3), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 7, 0);
        break;

      case 2:
        GameState.fallSpeed = -25;
        GameState.levelNumber = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(43, (10 * 5), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 10, 0);
        GameState.fallSpeed += GameState.levelNumber;
        GameState.fallSpeed += GameState.levelNumber;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(48, (10 * 3), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 7, 0);
        break;

      case 3:
        GameState.fallSpeed = -25;
        GameState.levelNumber = 14;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(49, (10 * 3), 7, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed + 20, 7, 0);
        break;

      case 4:
        GameState.fallSpeed = -25;
        GameState.levelNumber = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(44, (10 * 5), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 10, 0);
        GameState.fallSpeed += GameState.levelNumber;
        GameState.fallSpeed += GameState.levelNumber;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(50, (10 * 3), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 7, 0);
        break;

      case 5:
        GameState.fallSpeed = -25;
        GameState.levelNumber = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(45, (10 * 5), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 10, 0);
        GameState.fallSpeed += GameState.levelNumber;
        GameState.fallSpeed += GameState.levelNumber;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(51, (10 * 3), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 7, 0);
        break;

      case 6:
        GameState.fallSpeed = -25;
        GameState.levelNumber = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(46, (10 * 5), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 10, 0);
        GameState.fallSpeed += GameState.levelNumber;
        GameState.fallSpeed += GameState.levelNumber;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(52, (10 * 3), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 30, GameState.musicOn + 47 + GameState.fallSpeed, 7, 0);
        break;
      }
      if (GameState.turnCount == GameState.stateC) {
        GameState.boardFlag = GameState.startTick;
        GameState.hitCount = 1;
        GameState.touchCount = 0;
        if (GameState.boardFlag == 35) {
          if (GameState.sliderX == 7) {
            selection = 2;
          } else {
            selection = 3;
          }
        } else {
          selection = 2;
        }
      } else if (GameState.turnCount == GameState.stateG) {
        selection++;
        if (selection > 6) {
          selection = 0;
        }
      } else if (GameState.turnCount == GameState.stateF) {
        selection--;
        if (selection < 0) {
          selection = 6;
        }
      }
      GameState.turnCount = 0;
      break;
    }
  }

  private void drawBadgeSlot(int index) {
    switch (index) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      initScreen(index);
      break;

    case 9:
      GameBoard.initScreenSize();
      GameState.touchCount = 9;
      Renderer.setStoredValue(GameState.hintCosts[GameState.animStep]);
      break;

    case 10:
      GameState.boardFlag = 37;
      GameState.hitCount = 1;
      break;
    }
  }

  private void updateCreditsScroll() {
    Renderer.drawBuffer();
    FontRenderer.maxPage = 15;
    GameState.levelNumber = GameState.pieceType;
    FontRenderer.setFontSet(2);
    if (Renderer.getCounter(4) < 68000) {
      GameState.fallSpeed = Renderer.getCounter(4) / 100;
    } else {
      Renderer.clearCounter(4);
    }
    for (int j = 0; j < 28; j++) {
      if (j == 1) {
        FontRenderer.loadText((89 + j), (10 * 3), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, (GameState.tempX >> 1) - 45, GameState.tempY + (-GameState.fallSpeed + j * (10 * 2)), 10, 1);
        FontRenderer.drawString(Renderer.activeGraphics, (GameState.tempX >> 1) + 50 - 35, GameState.tempY + (-GameState.fallSpeed + j * (10 * 2)), GameState.playerName, 1);
      } else {
        FontRenderer.loadText((89 + j), (10 * 5), 10 + 4, 1, GameState.fontData);
        FontRenderer.drawPage(Renderer.activeGraphics, (GameState.tempX >> 1) - 80, GameState.tempY + (-GameState.fallSpeed + j * (10 * 2)), 10, 0);
      }
    }

    drawHintBar(22, 2);

    if (GameState.turnCount == GameState.stateC) {
      GameState.touchCount = 0;
      selection = 4;
      GameState.boardFlag = 3;
      GameState.hitCount = 1;
    }
  }

  private static void drawQuitScreen() {
    Renderer.setColor(0);
    Renderer.fillRectSpanAlt(0, 0, GameState.screenWidth, GameState.screenHeight);
    FontRenderer.setFontSet(1);
    FontRenderer.loadText(117, (10 * 5), 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2, 10, 0);
  }

  private void updateHighScores() {
    Renderer.drawBuffer();
    loadState();
    GameState.touchCount++;
    GameState.comboCount = GameState.touchCount / 3;
    GameState.comboCount %= 2;
    hud.drawGlowText(187 - 27, 150 + 32, 0);
    hud.drawOutlinedText(139, 29 + 12, -47);
    hud.drawOutlinedText(139, 29 + 12, -1);
    hud.drawOutlinedText(139, 29 + 12, 43);
    FontRenderer.setFontSet(1);
    FontRenderer.loadText(14, (10 * 5), 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 63, GameState.musicOn + 13, 10, 0);
    FontRenderer.loadText(18, (10 * 5), 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 26, GameState.musicOn + 39, 10, 1);
    FontRenderer.loadText(19, (10 * 5), 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 26, GameState.musicOn + 84, 10, 1);
    FontRenderer.loadText(20, (10 * 5), 10 + 4, 1, GameState.fontData);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.soundOn + 26, GameState.musicOn + 127, 10, 1);
    GameScene.drawNumber(GameImages.num2Images, 135, 57, GameState.stageTime, 8, 2);
    GameScene.drawNumber(GameImages.num2Images, 135, 102, GameState.bonus, 8, 2);
    GameScene.drawNumber(GameImages.num2Images, 135, 146, GameState.penalty, 8, 2);
    drawHintBar(22, 2);
    if (GameState.turnCount == GameState.stateC) {
      GameState.touchCount = 0;
      selection = 3;
      GameState.boardFlag = 3;
      GameState.hitCount = 1;
    }
  }

  public final void showNotify() {
    onVisibility(true);
  }

  public final void hideNotify() {
    onVisibility(false);
  }

  private static void onVisibility(boolean visible) {
    if (visible) {
      paused = false;
      switch (GameState.boardFlag) {
      case 21:
      case 22:
      case 25:
        GameState.boardFlag = 35;
        break;

      case 2:
        GameScene.setMusic(2, 11);
        break;
      }
    } else {
      pauser.stopClip();
      paused = true;
    }
  }

  public static void saveState() {
    GameState.pieceQueue[1] = GameState.pieceQueue[1] & 0xffff | GameState.bestScore << 16 & 0xffff0000;
    GameState.pieceQueue[1] = GameState.pieceQueue[1] & 0xffff0000 | GameState.pauseCounter;
    GameState.pieceQueue[2] = GameState.fadeAlpha;
    GameState.pieceQueue[3] = GameState.animStep;
    GameState.pieceQueue[4] = GameState.shuffleCount;
    GameState.pieceQueue[5] = GameState.moveDir;
    GameState.pieceQueue[12] = GameState.hintIndex;
    GameState.pieceQueue[13] = GameState.unlockB;
    GameState.pieceQueue[14] = GameState.pieceSlotB;
    GameState.pieceQueue[7] = GameState.bonus;
    switch (GameState.sliderX) {
    case 6:
      GameState.pieceQueue[9] = GameState.spareSlot;
      GameState.pieceQueue[6] = GameState.highlight;
      break;
  
    case 9:
      GameState.pieceQueue[10] = GameState.spareSlot;
      GameState.pieceQueue[8] = GameState.highlight;
      break;
    }
    GameState.pieceQueue[16] = GameState.fontOffset;
    Renderer.saveInts(GameState.pieceQueue, 17, "mi", false);
  }

  public static void loadState() {
    GameState.pieceQueue = Renderer.loadInts(GameState.pieceQueue, 17, "mi", false);
    if (GameState.pieceQueue[0] == 1) {
      GameState.bestScore = (GameState.pieceQueue[1] & 0xffff0000) >> 16;
      GameState.pauseCounter = GameState.pieceQueue[1] & 0xffff;
      GameState.fadeAlpha = GameState.pieceQueue[2];
      GameState.animStep = GameState.pieceQueue[3];
      GameState.shuffleCount = GameState.pieceQueue[4];
      GameState.moveDir = GameState.pieceQueue[5];
      GameState.hintIndex = GameState.pieceQueue[12];
      GameState.unlockB = GameState.pieceQueue[13];
      GameState.pieceSlotB = GameState.pieceQueue[14];
      GameState.stageTime = GameState.pieceQueue[6];
      GameState.penalty = GameState.pieceQueue[8];
      GameState.bonus = GameState.pieceQueue[7];
      switch (GameState.sliderX) {
      case 6:
        GameState.spareSlot = GameState.pieceQueue[9];
        GameState.dragY = GameState.pieceQueue[9];
        GameState.highlight = GameState.pieceQueue[6];
        break;
  
      case 9:
        GameState.spareSlot = GameState.pieceQueue[10];
        GameState.dragY = GameState.pieceQueue[10];
        GameState.highlight = GameState.pieceQueue[8];
        break;
      }
      GameState.fontOffset = GameState.pieceQueue[16];
      GameState.soundEnabled = true;
      return;
    }
    GameState.pieceQueue[0] = 1;
    GameState.bestScore = 1;
    GameState.pauseCounter = 1;
    GameState.fadeAlpha = 1;
    GameState.animStep = 1;
    GameState.shuffleCount = 1;
    GameState.moveDir = 0;
    GameState.highlight = 0;
    GameState.spareSlot = 1;
    GameState.dragY = 1;
    GameState.hintIndex = 0;
    GameState.unlockB = 0;
    GameState.pieceSlotB = 0;
    GameState.pieceQueue[9] = 0;
    GameState.pieceQueue[10] = 1;
    GameState.pieceQueue[6] = GameState.highlight;
    GameState.pieceQueue[7] = GameState.highlight;
    GameState.pieceQueue[8] = GameState.highlight;
    GameState.saveValue = -1;
    GameState.soundEnabled = false;
  }

  private static int loadDataFile(String path) {
    int result = 0;
    result = loader.loadArchive((new StringBuffer()).append("/data/").append(path).append(".mgd").toString());
    return result;
  }

  private void resetMenuBackImages() {
    menuBackImages = null;
    menuBackImages = new Image[6];
  }

  private void loadMenuBackImages(String filePath) {
    resetMenuBackImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 6; i++) {
      menuBackImages[i] = loader.createImage(i);
    }
    loader.release();
  }

  private void releaseMenuBackImages() {
    if (menuBackImages != null) {
      menuBackImages = null;
    }
  }

  private void resetMainImages() {
    mainImages = null;
    mainImages = new Image[12];
  }

  public final void loadMainImages(String filePath) {
    resetMainImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 12; i++) {
      mainImages[i] = loader.createImage(i);
    }
    loader.release();
  }

  public final void releaseMainImages() {
    if (mainImages != null) {
      mainImages = null;
    }
  }

  private void resetCursorImages() {
    cursorImages = null;
    cursorImages = new Image[2];
  }

  private void loadCursorImages(String filePath) {
    resetCursorImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 2; i++) {
      cursorImages[i] = loader.createImage(i);
    }
    loader.release();
  }

  private void releaseCursorImages() {
    if (cursorImages != null) {
      cursorImages = null;
    }
  }

  private void resetIconImages() {
    iconImages = null;
    iconImages = new Image[11];
  }

  private void loadIconImages(String filePath) {
    resetIconImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 11; i++) {
      iconImages[i] = loader.createImage(i);
    }
    loader.release();
  }

  private void resetArrowImages() {
    arrowImages = null;
    arrowImages = new Image[2];
  }

  private void loadArrowImages(String filePath) {
    resetArrowImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 2; i++) {
      arrowImages[i] = loader.createImage(i);
    }
    loader.release();
  }

  private void resetBackgroundImages() {
    backgroundImages = null;
    backgroundImages = new Image[4];
  }

  private void loadBackgroundImages(String filePath) {
    resetBackgroundImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 4; i++) {
      backgroundImages[i] = loader.createImage(i);
    }
    loader.release();
  }

  private void releaseBackgroundImages() {
    if (backgroundImages != null) {
      backgroundImages = null;
    }
  }
}
