/*
 * Runs a MIDP game's main loop and screen flow. A thread started by the constructor repeats one
 * frame at a time: it takes at most one queued key, repaints the full screen synchronously, sleeps
 * frameDelay milliseconds and adds 100 to every shared Renderer counter. The system key callbacks
 * fill a two-slot queue; handleKey reacts to some screens directly and otherwise stores the key in
 * GameState.pressedKey, which the per-screen update methods read and then clear while painting.
 * paint dispatches on GameState.screen, and each screen walks GameState.screenStep, usually
 * drawing static parts once into a buffer in step 1 and redrawing the changing parts every frame.
 * Startup runs logo, loading, language and sound, then title and main menu, while saveState and
 * loadState move settings and progress through the packed int array GameState.savedData.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static fields are game state shared with other classes and with the loop thread; instance fields
 * hold the image groups loaded for the current screen and the menu cursor.
 */
public final class GameCanvas extends Canvas implements Runnable {

  /**
   * Loop flag: run leaves its loop and destroys the MIDlet once this turns false, which the exit
   * prompt does.
   */
  public static boolean          running        = true;
  /**
   * Set while the canvas is hidden; the loop then only yields, skipping input, painting and
   * timers.
   */
  public static boolean          paused         = false;

  public static Thread           loopThread;
  /**
   * Milliseconds slept after each frame's repaint.
   */
  public static int              frameDelay     = 40;

  /**
   * Key taken from the queue on the current frame; it stays here after handleKey has run.
   */
  public static byte             lastKey;

  /**
   * Two-slot FIFO of key codes cut to bytes, with queueSize counting filled slots from the front.
   * Keys that arrive while both slots are full are dropped.
   */
  public static byte[]           keyQueue       = new byte[2];
  public static byte             queueSize;

  /**
   * soundPlayer is created in the constructor, images at loading step 1, and scene and hud at
   * loading step 8.
   */
  public static TextRenderer     hud;
  public static GameImages       images;
  public static SoundPlayer      soundPlayer;
  public static GameScene        scene;
  /**
   * Three logo frames loaded by updateLogo; the array is dropped once the logo sequence ends.
   */
  public Image[]                 logoImages     = new Image[3];
  public Image[]                 menuBackImages;
  public Image[]                 layoutImages;
  public Image[]                 menuBarImages;
  public Image[]                 iconImages;
  public Image[]                 arrowImages;
  public Image[]                 titleImages;
  /**
   * Menu cursor shared by every screen; each screen wraps it within its own item count and resets
   * or restores it when leaving.
   */
  public int                     selection      = 0;

  /**
   * Object pools of sizes 41, 10 and 40, filled once by createObjects at the last image-loading
   * step and shared statically.
   */
  public static Piece[]          primarySprites = new Piece[41];
  public static Piece[]          savedSprites   = new Piece[41];
  public static InfoRecord[]     primaryLayers  = new InfoRecord[41];
  public static InfoRecord[]     secondaryLayers = new InfoRecord[41];
  public static RectBounds[]     clearFlashes   = new RectBounds[10];
  public static Frame[]          floatingScores = new Frame[10];
  public static RectInts[]       snowFlakes     = new RectInts[40];
  public static MenuModel        comboPopup;

  /**
   * Owning MIDlet, used for application properties, the platform request and shutdown.
   */
  public static Ushuffle         midlet;

  /**
   * One archive reader shared by all image loaders; each loader opens it, takes its images and
   * releases it before the next loader runs.
   */
  public static ImageArchive     archive;

  /**
   * Set from application properties in readAppProperties; moreGames adds a seventh main menu item
   * that opens moreUrl.
   */
  public boolean                 moreGames;
  public String                  moreUrl        = null;

  /**
   * When set, the logo sequence skips the middle image and ends after 26 frames instead of 41.
   */
  public boolean                 forceSfc;

  /**
   * Sets screen 1 step 1, so the first paint runs the logo sequence; the application properties
   * are read last, after the loop thread is already running.
   */
  public GameCanvas(Ushuffle midlet) {
    GameCanvas.midlet = midlet;

    setFullScreenMode(true);

    loopThread = new Thread(this);
    loopThread.start();

    archive = new ImageArchive(this);

    GameState.screen = 1;
    GameState.screenStep = 1;
    soundPlayer = new SoundPlayer();

    readAppProperties();
  }

  /**
   * Performs one loading step. Id 0 loads the arrow and numbered-icon images, 1 creates
   * GameImages, ids 2 to 8 load image groups 0 to 6, and 8 also builds the scene, HUD renderer and
   * object pools. Ids outside 0..8 do nothing.
   */
  private void initScreen(int screenId) {
    switch (screenId) {
    case 0:
      loadArrowImages("arrow");
      loadIconImages("menunum");
      return;
    case 1:
      images = new GameImages(this);
      return;
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
      // The group index is the step minus two, so step 2 loads group 0 and step 7 loads group 5.
      GameImages.loadGroup(screenId - 2);
      return;
    case 8:
      GameImages.loadGroup(screenId - 2);
      // scene and hud exist only from here on. paint cases 21 to 35 and every dialog that calls
      // hud depend on loading having passed this step.
      scene = new GameScene(this);
      hud = new TextRenderer(this);

      createObjects();

      return;
    }
  }

  /**
   * Fills every pool slot with a new object. The sprite and layer arrays share one loop because
   * all four have length 41, and the flash and score arrays share one because both have length 10.
   */
  private static void createObjects() {
    for (int i = 0; i < primarySprites.length; i++) {
      primarySprites[i] = new Piece();
      savedSprites[i] = new Piece();
      primaryLayers[i] = new InfoRecord();
      secondaryLayers[i] = new InfoRecord();
    }

    for (int i = 0; i < clearFlashes.length; i++) {
      clearFlashes[i] = new RectBounds();
      floatingScores[i] = new Frame();
    }

    for (int i = 0; i < snowFlakes.length; i++) {
      snowFlakes[i] = new RectInts();
    }

    comboPopup = new MenuModel();
  }

  /**
   * One pass per frame: handle at most one key, paint the whole screen, wait frameDelay ms, then
   * advance the timers. serviceRepaints makes paint finish before the sleep, so the key handled
   * here is seen by this same frame's paint.
   */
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
            // While paused the loop keeps spinning, yielding on each pass, until showNotify or the
            // quit screen clears the flag.
            Thread.yield();
          } catch (Exception exception) {
            // exception is ignored.
          }
        }

      }

    }

    // Reached only after running turns false; the MIDlet is destroyed from the loop thread.
    midlet.destroyApp(true);
  }

  /**
   * Adds 100 to every Renderer counter once per frame, so dividing a counter's growth by 100 gives
   * the number of frames that passed.
   */
  private static void advanceTimers() {
    for (int i = 0; i < Renderer.counters.length; i++) {
      Renderer.counters[i] += 100;

      if (Renderer.counters[i] > Integer.MAX_VALUE) {
        Renderer.counters[i] = 0;
      }
    }

  }

  private static int queueCount() {
    return queueSize;
  }

  /**
   * Precondition: queueSize is above zero, which processKey checks first. Returns the front key
   * and moves the key behind it, if any, to the front.
   */
  private static synchronized int dequeueKey() {
    byte key = keyQueue[0];
    for (int i = 0; i < queueSize - 1; i++) {
      keyQueue[i] = keyQueue[i + 1];
    }
    queueSize--;
    return key;
  }

  /**
   * Appends only while a slot is free. Extra presses within one frame are lost and do not
   * overwrite keys already queued.
   */
  private static synchronized void enqueueKey(byte key) {
    if (queueSize < 2) {
      GameCanvas.keyQueue[queueSize] = key;
      queueSize++;
    }
  }

  /**
   * Handles at most one queued key per frame, so a press and its release queued together are
   * processed on two consecutive frames.
   */
  private void processKey() {
    if (queueCount() > 0) {
      lastKey = (byte) dequeueKey();
      handleKey(lastKey);
    }

  }

  /**
   * Reads the application descriptor properties into GameState and the flags above.
   * Default-Vendor-Key picks a row of GameState.vendorKeyCodes; an unlisted value keeps row 0.
   * Force-Language sets language 0 to 5 in the order EN, DE, FR, ES, IT, PT, which matches the
   * file order in loadLanguage; an unlisted value leaves the language unchanged.
   */
  private void readAppProperties() {
    if (midlet.getAppProperty("Default-Cheat").equals("ON")) {
      GameState.cheatMode = true;
    } else {
      GameState.cheatMode = false;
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
    // Row columns in order: select, left soft, right soft, up, down, left, right. Example: MOTO2
    // selects row 2, and its column 3 becomes the up key.
    GameState.keySelect = GameState.vendorKeyCodes[vendorIndex][0];
    GameState.keyLeftSoft = GameState.vendorKeyCodes[vendorIndex][1];
    GameState.keyRightSoft = GameState.vendorKeyCodes[vendorIndex][2];
    GameState.keyUp = GameState.vendorKeyCodes[vendorIndex][3];
    GameState.keyDown = GameState.vendorKeyCodes[vendorIndex][4];
    GameState.keyLeft = GameState.vendorKeyCodes[vendorIndex][5];
    GameState.keyRight = GameState.vendorKeyCodes[vendorIndex][6];
    // Shown beside the second credits line by updateCreditsScroll.
    GameState.version = midlet.getAppProperty("MIDlet-Version");
    if (midlet.getAppProperty("Force-Language").equals("EN")) {
      GameState.language = 0;
    } else if (midlet.getAppProperty("Force-Language").equals("DE")) {
      GameState.language = 1;
    } else if (midlet.getAppProperty("Force-Language").equals("FR")) {
      GameState.language = 2;
    } else if (midlet.getAppProperty("Force-Language").equals("ES")) {
      GameState.language = 3;
    } else if (midlet.getAppProperty("Force-Language").equals("IT")) {
      GameState.language = 4;
    } else if (midlet.getAppProperty("Force-Language").equals("PT")) {
      GameState.language = 5;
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

  /**
   * The byte cast keeps the low 8 bits, so small negative device codes such as -5 and digit codes
   * such as 53 for KEY_NUM5 are unchanged.
   */
  public final void keyPressed(int keyCode) {
    enqueueKey((byte) keyCode);
  }

  /**
   * Every release, whatever the key, queues -50, the release marker that handleKey treats apart
   * from real keys.
   */
  public final void keyReleased(int keyCode) {
    enqueueKey((byte) -50);
  }

  /**
   * Builds the Renderer around the first Graphics it receives and the canvas size, then runs the
   * update method for the current screen. Each update both draws and advances its own state.
   * Screens with no case here paint nothing.
   */
  public final void paint(Graphics g) {
    if (Renderer.activeGraphics == null) {
      Renderer.init(g, getWidth(), getHeight());
    }

    switch (GameState.screen) {
    case 1:
      updateLogo();
      break;

    case 2:
      updateTitle();
      break;

    case 3:
      updateMainMenu();
      break;

    case 4:
      updateModeSelect();
      break;

    case 5:
      updateStageContinue();
      break;

    case 8:
      updatePuzzleContinue();
      break;

    case 17:
      updateOptions();
      break;

    case 18:
      updateHelp();
      break;

    case 19:
      updateHighScores();
      break;

    // Cases 21 to 35 are run by GameScene, which exists only after loading step 8.
    case 21:
      scene.drawStage();
      break;

    case 22:
      scene.update();
      break;

    case 23:
      scene.updatePuzzleEnding();
      break;

    case 24:
      scene.updateStory();
      break;

    case 25:
      scene.updateClosing();
      break;

    case 33:
      scene.updateResults();
      break;

    case 34:
      scene.updateGameOver();
      break;

    case 35:
      scene.updatePauseMenu();
      break;

    case 36:
      updateLoading();
      break;

    case 37:
      updateLanguageAndSound();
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

  /**
   * Runs on the loop thread before this frame's paint. The title, main menu, gameplay and quit
   * screens react here directly. Afterwards any key other than the release marker is stored in
   * pressedKey for the update methods; branches that consume a key set keyCode to -50 so the key
   * is not stored.
   */
  private void handleKey(int keyCode) {
    switch (GameState.screen) {
    case 2:
      // Uses raw codes (the 5 key or device codes -5 and -6), not the vendor mapping read from the
      // properties.
      if (keyCode == KEY_NUM5 || keyCode == -5 || keyCode == -6) {
        GameState.screenTicks = 0;
        Renderer.randomRange(146, 161);
        GameScene.playSound(0, 11);
        GameState.screen = 3;
        GameState.screenStep = 1;

        // Saves state, then drops the title images, which the main menu does not draw.
        saveState();

        releaseTitleImages();

        // Consumed, so pressedKey does not carry this press into the main menu.
        keyCode = -50;
      }
      break;

    case 3:
      // Input applies only once step 1 has drawn the background. There are 7 items with moreGames
      // and 6 without, so the cursor wraps at 7 or 6.
      if (GameState.screenStep == 2) {
        if (keyCode == GameState.keyDown) {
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

          GameScene.playSound(1, 10);

          Renderer.randomRange(146, 161);

        } else if (keyCode == GameState.keyUp) {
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

          GameScene.playSound(1, 10);

          Renderer.randomRange(146, 161);

        } else if (keyCode == GameState.keySelect || keyCode == GameState.keyLeftSoft) {
          // Items map to 0 mode select, 1 options, 2 help, 3 high scores, 4 credits, 5 more games
          // or exit, 6 exit. Options, help and exit come back to screen 3 through returnScreen.
          switch (selection) {
          case 0:
            GameState.screen = 4;
            GameScene.playSound(1, 9);
            break;

          case 1:
            GameState.screen = 17;
            GameState.returnScreen = 3;
            GameScene.playSound(1, 9);
            break;

          case 2:
            GameState.screen = 18;
            GameState.returnScreen = 3;
            GameScene.playSound(1, 9);
            break;

          case 3:
            GameState.screen = 19;
            GameScene.playSound(1, 9);
            break;

          case 4:
            GameState.screen = 39;
            GameScene.playSound(1, 9);
            // Restarts the counter that drives the credits scroll.
            Renderer.clearCounter(4);
            break;

          case 5:
            if (moreGames) {
              try {
                // Hands moreUrl to the platform. If the request throws, quit screen 48 is shown
                // and the early return skips the reset below, so selection stays at 5.
                midlet.platformRequest(moreUrl);
              } catch (ConnectionNotFoundException cnfe) {
                GameState.screen = 48;
                return;
              } catch (Exception e) {
                GameState.screen = 48;
                return;
              }

            } else {
              GameState.screen = 38;
              GameState.returnScreen = 3;
            }
            break;

          case 6:
            GameState.screen = 38;
            GameState.returnScreen = 3;
            GameScene.playSound(1, 9);
            break;
          }

          // Leaving the menu resets the cursor, starts the target screen at step 1 and drops the
          // bar images; step 1 of the main menu reloads them on return.
          selection = 0;
          GameState.screenTicks = 0;
          GameState.screenStep = 1;

          releaseMenuBarImages();

          GameImages.setLogLoaded(false);

        }
        // Every key on the ready menu is consumed here, so pressedKey is left as it was.
        keyCode = -50;
      }
      break;

    // Gameplay input. Counter 2 is cleared on every key or release. A key is ignored once all
    // pieces are cleared, and also while a slide is running with a different key, unless the key
    // is the release marker.
    case 22:
      Renderer.clearCounter(2);
      if (GameState.sliding != 0 && GameState.slideKey != keyCode && keyCode != -50 || GameState.pieceTotal == GameState.piecesCleared) {
        break;
      }

      // Direction keys are the digits 2, 4, 6, 8 or the mapped arrow codes. Pound sets undoAction
      // 2. The release marker is stored in heldKey when pressState is 2 and otherwise sets
      // releasePending.
      if (keyCode != KEY_NUM2 && keyCode != KEY_NUM4 && keyCode != KEY_NUM6 && keyCode != KEY_NUM8 && keyCode != GameState.keyRight && keyCode != GameState.keyLeft && keyCode != GameState.keyUp && keyCode != GameState.keyDown) {
        if (keyCode == KEY_POUND) {
          GameState.undoAction = 2;
          GameState.heldKey = keyCode;
        } else if (keyCode == -50) {
          if (GameState.pressState == 2) {
            GameState.heldKey = keyCode;
          } else {
            GameState.releasePending = 1;
          }
        }
      } else {
        // Pressing the key already sliding keeps the direction (newDirection 0); any other
        // direction starts a new one and clears chainCleared.
        if (GameState.slideKey == keyCode) {
          GameState.newDirection = 0;
        } else {
          GameState.newDirection = 1;
          GameState.chainCleared = 0;
        }
        GameState.undoAction = 1;
        if (keyCode != -50) {
          GameState.slideKeyPressed = 1;
        }
        GameState.pressState = 1;
        GameState.heldKey = keyCode;
      }
      // Counter 0 is cleared after any input that passed the filter above.
      Renderer.clearCounter(0);
      break;

    // Quit screen 48, shown after a failed platform request: the 5 key unpauses and returns to the
    // main menu with the cursor on item 5.
    case 48:
      if (keyCode == KEY_NUM5) {
        paused = false;
        selection = 5;
        GameState.screen = 3;
      }
      break;

    case 49:
      if (keyCode == KEY_NUM5) {
        paused = false;
        switch (GameState.screen) {
        case 2:
          GameScene.playSound(2, 11);
          break;
        case 21:
        case 22:
        case 25:
        case 35:
          GameState.screen = 35;
          break;
        }
      }
      break;
    }
    // Stores the key for the update methods; releases never overwrite a pending press.
    if (keyCode != -50) {
      GameState.pressedKey = keyCode;
    }

    // cheat keys, enabled by the Default-Cheat property
    if (GameState.cheatMode && GameState.screen == 22) {
      // Cheat keys act only in gameplay and never in mode 7. 0 jumps to the results screen; 7, 5
      // and 9 change the stage and restart stage screen 21. Mode 6 wraps stages over 1..1000 and
      // other modes over 1..100.
      switch (keyCode) {
      case KEY_NUM0:
        if (GameState.gameMode == 7) {
          return;
        }
        if (GameState.screen == 21 || GameState.screen == 22) {
          GameState.screen = 33;
          GameState.screenStep = 1;
        }
        break;
      case KEY_NUM7:
        if (GameState.gameMode == 7) {
          return;
        }
        if (GameState.gameMode == 6) {
          GameState.stage--;
          if (GameState.stage == 0) {
            GameState.stage = 1000;
          }
        } else {
          GameState.stage--;
          if (GameState.stage == 0) {
            GameState.stage = 100;
          }
          if (GameState.stage <= 100) {
            GameState.savedMapStage = 0;
          }
        }
        if (GameState.stage <= 100) {
          GameState.savedMapStage = 0;
        }
        GameState.screen = 21;
        GameState.screenStep = 1;
        return;
      case KEY_NUM5:
        if (GameState.gameMode == 7) {
          return;
        }
        // Example: stage 95 outside mode 6 plus 10 gives 105, which is clamped to 99.
        GameState.stage += 10;
        if (GameState.gameMode == 6) {
          if (GameState.stage >= 1000) {
            GameState.stage = 999;
          }
        } else {
          if (GameState.stage >= 100) {
            GameState.stage = 99;
          }
        }
        GameState.screen = 21;
        GameState.screenStep = 1;
        return;
      case KEY_NUM9:
        if (GameState.gameMode == 7) {
          return;
        }
        if (GameState.gameMode == 6) {
          GameState.stage++;
          if (GameState.stage == 1001) {
            GameState.stage = 1;
          }
        } else {
          GameState.stage++;
          if (GameState.stage == 101) {
            GameState.stage = 1;
          }
          // Stepping forward outside mode 6 also sets the level clear count to its goal.
          GameState.levelClears = GameState.levelGoal;
        }
        GameState.screen = 21;
        GameState.screenStep = 1;
        return;
      default:
        return;
      }
    }
  }

  /**
   * Step 1 loads the three logo images, clears the buffer to white and falls through into step 2,
   * which shows one image per 15-frame span, centred. Without forceSfc the images run 0, 1, 2 and
   * the step ends after tick 40; with it image 1 is skipped and the step ends after tick 25. Step
   * 5 drops the images, creates the FontRenderer and moves to loading screen 36.
   */
  private void updateLogo() {
    switch (GameState.screenStep) {
    case 1:
      GameState.screenTicks = 0;
      // A failed load is swallowed and leaves that slot null.
      try {
        logoImages[0] = Image.createImage("/img/LOG0.png");
        logoImages[1] = Image.createImage("/img/LOG1.png");
        logoImages[2] = Image.createImage("/img/LOG2.png");
      } catch (Exception e) {
        // exception is ignored.
      }

      Renderer.selectTarget(true);

      Renderer.clearWhite();

      Renderer.useScreen();
      GameState.screenStep = 2;
      GameState.pressedKey = 0;

    case 2:
      Renderer.drawBuffer();

      if (forceSfc) {
        if (GameState.screenTicks < 15) {
          // Centring example: a 240-wide screen and a 100-wide image give x = 120 - 50 = 70.
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[0].getWidth() / 2, GameState.screenHeight / 2 - logoImages[0].getHeight() / 2, logoImages[0]);
        } else {
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[2].getWidth() / 2, GameState.screenHeight / 2 - logoImages[2].getHeight() / 2, logoImages[2]);
        }

        GameState.screenTicks++;
        if (GameState.screenTicks > 25) {
          GameState.screenStep = 5;
        }
      } else {
        if (GameState.screenTicks < 15) {
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[0].getWidth() / 2, GameState.screenHeight / 2 - logoImages[0].getHeight() / 2, logoImages[0]);
        } else if (GameState.screenTicks < 30) {
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[1].getWidth() / 2, GameState.screenHeight / 2 - logoImages[1].getHeight() / 2, logoImages[1]);
        } else {
          Renderer.drawImageAt(GameState.screenWidth / 2 - logoImages[2].getWidth() / 2, GameState.screenHeight / 2 - logoImages[2].getHeight() / 2, logoImages[2]);
        }

        GameState.screenTicks++;
        if (GameState.screenTicks > 40) {
          GameState.screenStep = 5;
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

      GameState.screenTicks = 0;
      GameState.screen = 36;
      GameState.screenStep = 1;

      new FontRenderer(this);
      GameState.screenTicks = 0;
      break;
    }
  }

  /**
   * Draws one text from GameState.texts in the bottom 15 pixels: side 0 anchors it at the left
   * edge, side 2 at the right edge with alignment 2. Any other side draws nothing.
   */
  public static void drawHintBar(int index, int side) {
    FontRenderer.setFontSet(0);
    switch (side) {
    case 0:
      FontRenderer.loadText(index, 25, 14, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, 1, GameState.screenHeight - 15, 10, 1);
      break;
    case 2:
      FontRenderer.loadText(index, 25, 14, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth, GameState.screenHeight - 15, 10, 2);
      break;
    }
  }

  /**
   * Exit confirmation over the buffered screen. Select or left soft clears running, which ends the
   * loop and destroys the MIDlet; right soft goes back to returnScreen. pressedKey is cleared
   * every frame so a key acts only once.
   */
  private void drawExitPrompt() {
    Renderer.drawBuffer();

    hud.drawBand(120, 128, 0);
    hud.drawPanel(110, 100, 4);

    FontRenderer.setFontSet(2);
    FontRenderer.loadText(54, 18, 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);

    drawHintBar(9, 0);
    drawHintBar(10, 2);

    if (GameState.pressedKey == GameState.keySelect || GameState.pressedKey == GameState.keyLeftSoft) {
      running = false;
    } else if (GameState.pressedKey == GameState.keyRightSoft) {
      GameState.screen = GameState.returnScreen;
    }
    GameState.pressedKey = 0;

  }

  /**
   * Leave-game confirmation. Confirming goes to the main menu and unloads tiles 0..161; in mode 7
   * it first saves the score as the new endless best when the score beats it. Right soft goes back
   * to pause menu 35 with the cursor on item 3 in mode 7 or item 4 otherwise.
   */
  private void drawConfirmScreen() {
    Renderer.drawBuffer();

    hud.drawBand(120, 128, 0);
    hud.drawPanel(110, 100, 4);

    FontRenderer.setFontSet(2);
    FontRenderer.loadText(118, 18, 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);

    drawHintBar(9, 0);
    drawHintBar(10, 2);

    if (GameState.pressedKey == GameState.keySelect || GameState.pressedKey == GameState.keyLeftSoft) {
      GameState.screenTicks = 0;
      selection = 0;
      if (GameState.gameMode == 7 && GameState.endlessBest < GameState.score) {
        GameState.endlessBest = GameState.score;
        saveState();
      }
      GameState.screen = 3;
      GameState.screenStep = 1;
      images.unloadTiles(0, 161);

    } else if (GameState.pressedKey == GameState.keyRightSoft) {
      GameState.screen = 35;
      if (GameState.gameMode == 7) {
        selection = 3;
      } else {
        selection = 4;
      }
    }

    GameState.pressedKey = 0;
  }

  /**
   * Loads the text table for language 0..5 into GameState.texts; any other value keeps the current
   * table.
   */
  private static void loadLanguage() {
    switch (GameState.language) {
    case 0:
      GameState.texts = FontRenderer.readResource("/txt/LAN_EN.efm");
      break;
    case 1:
      GameState.texts = FontRenderer.readResource("/txt/LAN_DE.efm");
      break;
    case 2:
      GameState.texts = FontRenderer.readResource("/txt/LAN_FR.efm");
      break;
    case 3:
      GameState.texts = FontRenderer.readResource("/txt/LAN_ES.efm");
      break;
    case 4:
      GameState.texts = FontRenderer.readResource("/txt/LAN_IT.efm");
      break;
    case 5:
      GameState.texts = FontRenderer.readResource("/txt/LAN_PT.efm");
      break;
    }
  }

  /**
   * First-run setup. Step 1 draws the six menu background tiles into the buffer and loads texts.
   * If loadState found a saved record it skips to the sound prompt in step 3; otherwise it shows
   * the language list in step 2. Both paths fall through into the shared per-frame case, and step
   * 5 resets the cursor and opens title screen 2.
   */
  private void updateLanguageAndSound() {
    switch (GameState.screenStep) {
    case 1:
      Renderer.selectTarget(true);
      loadMenuBackImages("menuback");
      // The tiles form a 2-by-3 grid: 0 and 1 on top, 2 and 3 below tile 0, 4 and 5 below tile 3.
      // Offsets come from tile 0's width and the heights of tiles 0 and 3.
      Renderer.drawImageAt(0, 0, menuBackImages[0]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), 0, menuBackImages[1]);
      Renderer.drawImageAt(0, menuBackImages[0].getHeight(), menuBackImages[2]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), menuBackImages[0].getHeight(), menuBackImages[3]);
      Renderer.drawImageAt(0, menuBackImages[0].getHeight() + menuBackImages[3].getHeight(), menuBackImages[4]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), menuBackImages[0].getHeight() + menuBackImages[3].getHeight(), menuBackImages[5]);
      FontRenderer.setFontSet(0);
      Renderer.useScreen();
      // Released once drawn; later frames reuse the buffered copy.
      releaseMenuBackImages();
      loadLanguage();
      if (GameState.settingsSaved) {
        GameState.screenStep = 3;
      } else {
        FontRenderer.loadText(0, 10 * 5, 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2,
            GameState.screenHeight / 2 - (10 * 12), 10, 0);
        GameState.screenStep = 2;
      }
      GameState.pressedKey = 0;
      // fall through

    case 2:
    case 3:
      Renderer.drawBuffer();
      if (GameState.screenStep == 2) {
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(0, 10 * 5, 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2,
            GameState.screenHeight / 2 - (10 * 12), 10, 0);
        // Highlight for the selected row, with top at screenHeight/2 - 80 + 16 + 30*selection.
        // Example: screenHeight 320 and selection 2 give 156. The green fill ends 16 below that,
        // and the yellow one ends a pixel short on the right and bottom.
        Renderer.setColor(65280);
        Renderer.fillRectSpanAlt(0, (GameState.screenHeight / 2) - (10 * 8) + (10 + 6) + (selection * (10 * 3)),
            GameState.screenWidth, (GameState.screenHeight / 2) - (10 * 8) + (10 + 6) + (10 + 6) + (selection * (10 * 3)));
        Renderer.setColor(16776960);
        Renderer.fillRectSpanAlt(0, (GameState.screenHeight / 2) - (10 * 8) + (10 + 6) + (selection * (10 * 3)),
            GameState.screenWidth - 1, (GameState.screenHeight / 2) - (10 * 8) + (10 + 6) + (10 + 5) + (selection * (10 * 3)));
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(1, 10 * 5, 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, (GameState.screenHeight / 2) - (10 * 6), 10, 0);
        FontRenderer.loadText(2, 10 * 5, 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, (GameState.screenHeight / 2) - (10 * 3), 10, 0);
        FontRenderer.loadText(3, 10 * 5, 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2, 10, 0);
        FontRenderer.loadText(4, 10 * 5, 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 + (10 * 3), 10, 0);
        FontRenderer.loadText(5, 10 * 5, 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 + (10 * 6), 10, 0);
        FontRenderer.loadText(6, 10 * 5, 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 + (10 * 9), 10, 0);
        drawHintBar(7, 0);
        // Six languages, wrapping 5 to 0 and 0 to 5. Confirming stores the index as the language,
        // reloads texts and saves before the sound prompt.
        if (GameState.pressedKey == GameState.keyDown) {
          selection++;
          if (selection == 6) {
            selection = 0;
          }
        } else if (GameState.pressedKey == GameState.keyUp) {
          selection--;
          if (selection < 0) {
            selection = 5;
          }
        } else if (GameState.pressedKey == GameState.keyLeftSoft || GameState.pressedKey == GameState.keySelect) {
          GameState.screenStep = 3;
          GameState.language = selection;
          loadLanguage();
          saveState();
        }
        GameState.pressedKey = 0;
      } else {
        // Sound prompt: select or left soft turns sound on, right soft turns it off; both go on to
        // step 5.
        hud.drawBand(120, 128, 0);
        hud.drawPanel(110, 100, 4);

        FontRenderer.setFontSet(2);
        FontRenderer.loadText(8, 18, 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 7, 0);

        drawHintBar(9, 0);
        drawHintBar(10, 2);

        if (GameState.pressedKey == GameState.keySelect || GameState.pressedKey == GameState.keyLeftSoft) {
          GameState.screenStep = 5;
          GameState.soundOn = 1;
        } else if (GameState.pressedKey == GameState.keyRightSoft) {
          GameState.soundOn = 0;
          GameState.screenStep = 5;
        }
        GameState.pressedKey = 0;
      }
      break;

    default:
      break;

    case 5:
      GameState.screenTicks = 0;
      selection = 0;
      GameState.screen = 2;
      GameState.screenStep = 1;
      break;
    }
  }

  /**
   * Step 1 draws a white panel, a grey 101-pixel outline and the loading text into the buffer,
   * then falls into step 2. Each frame of step 2 runs loadStep with the tick count and widens the
   * red bar by 10 pixels per tick, so the bar is 100 pixels wide when step 10 hands over to screen
   * 37.
   */
  private void updateLoading() {
    switch (GameState.screenStep) {
    case 1:
      Renderer.selectTarget(true);
      Renderer.setColor(566015);
      Renderer.setColor(0xffffff);
      Renderer.fillRectSpanAlt(5, 5, GameState.screenWidth - 5, GameState.screenHeight - 5);
      Renderer.setColor(0x666666);
      Renderer.drawRectSpan((GameState.screenWidth / 2) - 51, (GameState.screenHeight / 2) - 2,
          (GameState.screenWidth / 2) - 51 + 101, GameState.screenHeight / 2 - 2 + 5);
      // Reading the record here sets settingsSaved, which decides whether the language list is
      // shown later.
      loadState();
      loadLanguage();
      FontRenderer.setFontSet(1);
      FontRenderer.loadText(88, (10 * 2), 10 + 4, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 10, 0);
      Renderer.useScreen();
      GameState.screenStep = 2;
      GameState.pressedKey = 0;

    case 2:
      Renderer.drawBuffer();
      Renderer.setColor(0xff0000);
      Renderer.fillRectSpanAlt((GameState.screenWidth / 2) - 50, (GameState.screenHeight / 2) - 1,
          (GameState.screenWidth / 2) - 50 + (GameState.screenTicks * 10), (GameState.screenHeight / 2) - 2 + 4);
      loadStep(GameState.screenTicks);
      GameState.screenTicks++;
      break;

    default:
      break;
    }
  }

  /**
   * Step 1 loads the four title strips and falls into step 2, which stacks them into the buffer,
   * clears counter 8 and plays the title sound. Step 3 redraws the buffer each frame and blinks
   * text 117. Keys for this screen are handled in handleKey, so pressedKey is only cleared here.
   */
  private void updateTitle() {
    switch (GameState.screenStep) {
    case 1:
      loadTitleImages("title");
      GameState.screenStep = 3;

    case 2:
      GameState.screenTicks = 0;
      Renderer.selectTarget(true);
      Renderer.drawImageAt(0, 0, titleImages[0]);
      Renderer.drawImageAt(0, titleImages[0].getHeight(), titleImages[1]);
      Renderer.drawImageAt(0, titleImages[0].getHeight() + titleImages[1].getHeight(), titleImages[2]);
      Renderer.drawImageAt(0, titleImages[0].getHeight() + titleImages[1].getHeight() + titleImages[2].getHeight(), titleImages[3]);
      Renderer.useScreen();
      Renderer.clearCounter(8);
      GameScene.playSound(2, 11);
      GameState.screenStep = 3;
      break;

    case 3:
      Renderer.drawBuffer();
      GameState.screenTicks++;
      GameState.index = GameState.screenTicks / 3;
      GameState.index %= 4;
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(117, 10 * 5, 10 + 4, 1, GameState.texts);
      // Shown while (ticks / 4) % 3 == 1: ticks 4 to 7 show it and 8 to 15 hide it, a cycle of 4
      // frames on and 8 off.
      if (GameState.screenTicks / 4 % 3 == 1) {
        // Shift binds after subtraction, so x is (viewWidth - 106) / 2.
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.viewWidth - 106 >> 1, GameState.viewHeight + (0 - 30), 10, 0);
      }
      break;

    default:
      break;
    }
    GameState.pressedKey = 0;
  }

  /**
   * Step 1 buffers the background and loads the two bar images, which are kept for later frames,
   * then falls into step 2. Step 2 draws the logo and one bar per item, using image 0 for the
   * selected item and image 1 for the rest. Cursor moves and choices are handled in handleKey.
   */
  private void updateMainMenu() {
    GameState.screenTicks++;
    switch (GameState.screenStep) {
    case 1:
      Renderer.selectTarget(true);
      loadMenuBackImages("menuback");
      loadMenuBarImages("menubar");
      GameImages.setLogLoaded(true);
      Renderer.drawImageAt(0, 0, menuBackImages[0]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), 0, menuBackImages[1]);
      Renderer.drawImageAt(0, menuBackImages[0].getHeight(), menuBackImages[2]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), menuBackImages[0].getHeight(), menuBackImages[3]);
      Renderer.drawImageAt(0, menuBackImages[0].getHeight() + menuBackImages[3].getHeight(), menuBackImages[4]);
      Renderer.drawImageAt(menuBackImages[0].getWidth(), menuBackImages[0].getHeight() + menuBackImages[3].getHeight(), menuBackImages[5]);
      Renderer.useScreen();
      releaseMenuBackImages();
      GameState.screenStep = 2;

    case 2:
      Renderer.drawBuffer();
      Renderer.drawSpriteAt(GameState.screenWidth / 2, (10 * 1) + 9, GameImages.logImage);
      FontRenderer.setFontSet(1);
      GameState.col = 8;
      // With moreGames there are 7 rows 25 pixels apart from y 86, where item 5 shows text 123 and
      // item 6 text 16. Without it there are 6 rows 30 pixels apart from y 84. Middle rows are
      // shifted left by subIndex; for example item 3 of 7 sits at x -21, y 86 + 75 = 161.
      if (moreGames) {
        for (GameState.index = 0; GameState.index < 7; GameState.index++) {
          if (GameState.index != 1 && GameState.index != 5) {
            if (GameState.index == 2 || GameState.index == 3 || GameState.index == 4) {
              GameState.subIndex = -21;
            } else {
              GameState.subIndex = 0;
            }
          } else {
            GameState.subIndex = -10;
          }
          GameState.row = 86 + (25 * (GameState.index));
          if (selection == GameState.index) {
            Renderer.drawImageAt(GameState.subIndex, GameState.row, menuBarImages[0]);
          } else {
            Renderer.drawImageAt(GameState.subIndex, GameState.row, menuBarImages[1]);
          }
          if (GameState.index < 5) {
            FontRenderer.loadText(11 + GameState.index, (10 * 2), 14, 1, GameState.texts);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX - 25, GameState.row + 3, 10, 1);
          } else if (GameState.index == 5) {
            FontRenderer.loadText(123, (10 * 2), 14, 1, GameState.texts);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX - 25, GameState.row + 3, 10, 1);
          } else if (GameState.index == 6) {
            FontRenderer.loadText(16, (10 * 2), 14, 1, GameState.texts);
            FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX - 25, GameState.row + 3, 10, 1);
          }
        }

      } else {
        for (GameState.index = 0; GameState.index < 6; GameState.index++) {
          if (GameState.index != 1 && GameState.index != 4) {
            if (GameState.index == 2 || GameState.index == 3) {
              GameState.subIndex = -24;
            } else {
              GameState.subIndex = 0;
            }
          } else {
            GameState.subIndex = -13;
          }
          GameState.row = 84 + 30 * GameState.index;
          if (selection == GameState.index) {
            Renderer.drawImageAt(GameState.subIndex, GameState.row, menuBarImages[0]);
          } else {
            Renderer.drawImageAt(GameState.subIndex, GameState.row, menuBarImages[1]);
          }
          // Text ids 11 to 16 follow the item order, so without moreGames item 5 shows text 16.
          FontRenderer.loadText(11 + GameState.index, (10 * 2), 14, 1, GameState.texts);
          FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX - 25, GameState.row + 3, 10, 1);
        }
      }
      drawHintBar(7, 0);
      break;

    default:
      break;
    }
    GameState.pressedKey = 0;
  }

  /**
   * Step 1 reloads the saved record and buffers a panel with its heading; step 2 lists three modes
   * and reacts to keys. Item 0 starts mode 6, item 1 mode 7 and item 2 mode 9; right soft returns
   * to the main menu.
   */
  private void updateModeSelect() {
    switch (GameState.screenStep) {
    case 1:
      loadState();
      Renderer.clearCounter(6);
      Renderer.selectTarget(true);
      hud.drawBand(187 - 50, 140, 0);
      hud.drawPanel(120, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(17, (10 * 5), 14, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX - 0, GameState.layoutY + 36, 10, 0);
      Renderer.useScreen();
      GameState.screenStep = 2;

    case 2:
      GameState.screenTicks++;
      Renderer.drawBuffer();
      drawHintBar(7, 0);
      drawHintBar(22, 2);
      for (int j = 0; j < 3; j++) {
        if (selection == j) {
          FontRenderer.setFontSet(1);
        } else {
          FontRenderer.setFontSet(2);
        }
        FontRenderer.loadText(18 + j, (10 * 5), 14, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + GameState.index, GameState.layoutY + 72 + (22 * j), 10, 0);
      }

      if (GameState.pressedKey == GameState.keyDown) {
        selection++;
        if (selection == 3) {
          selection = 0;
        }
        GameScene.playSound(1, 10);
        Renderer.clearCounter(6);
      } else if (GameState.pressedKey == GameState.keyUp) {
        selection--;
        if (selection == -1) {
          selection = 2;
        }
        GameScene.playSound(1, 10);
        Renderer.clearCounter(6);
      } else if (GameState.pressedKey == GameState.keyRightSoft) {
        GameState.screen = 3;
        GameState.screenStep = 1;
        GameState.screenTicks = 0;
        selection = 0;
      } else if (GameState.pressedKey == GameState.keySelect || GameState.pressedKey == GameState.keyLeftSoft) {
        switch (selection) {
        case 0:
          GameState.gameMode = 6;
          loadState();

          // A saved mode 6 run past stage 1 goes to continue screen 5. Otherwise a new run is
          // marked as played, saved and opened with story screen 24.
          if (GameState.stagePlayed == 1 && GameState.stage > 1) {
            GameScene.playSound(1, 9);
            selection = 0;
            GameState.screenTicks = 0;
            GameState.score = 0;
            GameState.screen = 5;
            GameState.screenStep = 1;
          } else {
            GameScene.playSound(0, 0);
            selection = 0;
            GameState.screenTicks = 0;
            GameState.score = 0;
            GameState.stagePlayed = 1;
            saveState();
            GameState.screen = 24;
            GameState.screenStep = 1;
          }
          break;

        case 1:
          GameState.gameMode = 7;
          loadState();
          selection = 0;
          GameState.screenTicks = 0;
          GameState.stage = 1;
          GameState.score = 0;
          // Mode 7 always starts at stage 1 with a map picked by Renderer.randomRange(0, 7).
          GameState.endlessMap = Renderer.randomRange(0, 7);
          GameState.screen = 21;
          GameState.screenStep = 1;
          break;

        case 2:
          GameState.gameMode = 9;
          loadState();
          // Puzzle mode goes through continue screen 8 when it was played before and is past stage
          // 1; otherwise it starts on stage screen 21.
          if (GameState.puzzlePlayed == 1 && GameState.stage > 1) {
            GameScene.playSound(1, 9);
            selection = 0;
            GameState.screenTicks = 0;
            GameState.screen = 8;
            GameState.screenStep = 1;
          } else {
            selection = 0;
            GameState.screenTicks = 0;
            GameState.puzzlePlayed = 1;
            saveState();
            GameState.screen = 21;
            GameState.screenStep = 1;
          }
          break;
        }

        // Re-reads the record after any choice. In modes 6 and 9 this sets stage and score back to
        // their saved values (the fresh-start branches save first, so their zero score survives).
        // Mode 7 keeps stage 1 and the zero score set above, because loadState restores no stage
        // or score for it.
        loadState();
      }
      break;
    }
    GameState.pressedKey = 0;
  }

  /**
   * Continue dialog for mode 6. Step 1 buffers a panel whose heading is text 18 up to stage 100
   * and text 21 above it. Step 2 offers continue or new game, and step 3 asks for confirmation
   * before starting over.
   */
  private void updateStageContinue() {
    switch (GameState.screenStep) {
    case 1:
      Renderer.selectTarget(true);
      Renderer.drawBuffer();
      hud.drawBand(187 - 50, 140, 0);
      hud.drawPanel(110, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.setFontSet(0);
      if (GameState.stage <= 100) {
        FontRenderer.loadText(18, (10 * 5), 14, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 56, GameState.layoutY + 38, 10, 0);
      } else {
        FontRenderer.loadText(21, (10 * 5), 14, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 56, GameState.layoutY + 38, 10, 0);
      }
      Renderer.useScreen();
      GameState.screenStep = 2;

    case 2:
      GameState.screenTicks++;
      Renderer.drawBuffer();
      drawHintBar(30, 0);
      drawHintBar(22, 2);
      for (int j = 0; j < 2; j++) {
        if (selection == j) {
          FontRenderer.setFontSet(1);
        } else {
          FontRenderer.setFontSet(2);
        }
        FontRenderer.loadText(23 + j, (10 * 5), 14, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 71 + GameState.index, GameState.layoutY + 80 + (26 * j), 10, 0);
      }

      if (GameState.pressedKey == GameState.keyDown) {
        selection++;
        if (selection == 2) {
          selection = 0;
        }
        GameScene.playSound(1, 10);
      } else if (GameState.pressedKey == GameState.keyUp) {
        selection--;
        if (selection == -1) {
          selection = 1;
        }
        GameScene.playSound(1, 10);
      } else if (GameState.pressedKey == GameState.keyRightSoft) {
        GameState.screen = 4;
        GameState.screenStep = 1;
        GameState.screenTicks = 0;
        selection = 0;
      } else if (GameState.pressedKey == GameState.keySelect || GameState.pressedKey == GameState.keyLeftSoft) {
        GameScene.playSound(1, 9);
        switch (selection) {
        case 0:
          GameState.screen = 21;
          GameState.screenStep = 1;
          GameState.gameMode = 6;
          selection = 0;
          GameState.screenTicks = 0;
          // A saved stage of 1001 makes continuing open closing screen 25 at step 3 instead of the
          // stage screen.
          if (GameState.stage == 1001) {
            GameState.screen = 25;
            GameState.screenStep = 3;
            selection = 0;
            GameState.screenTicks = 0;
          }
          break;

        case 1:
          selection = 1;
          GameState.screenTicks = 0;
          GameState.screenStep = 3;
          break;
        }
      }
      break;

    case 3:
      Renderer.drawBuffer();
      GameState.screenTicks++;
      GameState.index = GameState.screenTicks / 3;
      GameState.index %= 2;
      hud.drawBand(187 - 50, 140, 0);
      hud.drawPanel(110, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(24, (10 * 5), 14, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 64, GameState.layoutY + 38, 10, 0);
      FontRenderer.setFontSet(2);
      FontRenderer.loadText(25, (10 * 2), 14, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 39, GameState.layoutY + 75, 7, 0);
      drawHintBar(9, 0);
      drawHintBar(10, 2);

      if (GameState.pressedKey == GameState.keyRightSoft) {
        GameState.screenStep = 1;
        GameState.screenTicks = 0;
        selection = 0;
      } else if (GameState.pressedKey == GameState.keySelect || GameState.pressedKey == GameState.keyLeftSoft) {
        GameScene.playSound(0, 0);
        // Starting over zeroes stage, reached stage and score, saves them and opens story screen
        // 24.
        GameState.stage = 0;
        GameState.reachedStage = 0;
        GameState.score = 0;
        selection = 0;
        GameState.screenTicks = 0;
        saveState();
        GameState.screen = 24;
        GameState.screenStep = 1;
        GameState.gameMode = 6;
      }
      break;

    default:
      break;
    }
    GameState.pressedKey = 0;
  }

  /**
   * The same dialog for puzzle mode 9. Besides up and down, the 1 and 2 keys pick an item
   * directly. Starting over sets stage and reached stage to 1 and goes straight to stage screen
   * 21.
   */
  private void updatePuzzleContinue() {
    switch (GameState.screenStep) {
    case 1:
      Renderer.selectTarget(true);
      Renderer.drawBuffer();
      hud.drawBand(187 - 50, 140, 0);
      hud.drawPanel(110, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(20, (10 * 5), 14, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 56, GameState.layoutY + 35, 10, 0);
      Renderer.useScreen();
      GameState.screenStep = 2;

    case 2:
      GameState.screenTicks++;
      Renderer.drawBuffer();
      drawHintBar(30, 0);
      drawHintBar(22, 2);
      for (int k = 0; k < 2; k++) {
        if (selection == k) {
          FontRenderer.setFontSet(1);
        } else {
          FontRenderer.setFontSet(2);
        }
        FontRenderer.loadText(23 + k, (10 * 5), 14, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 71 + GameState.index, GameState.layoutY + 80 + 5 + (26 * k), 10, 0);
      }

      if (GameState.pressedKey == GameState.keyDown) {
        selection++;
        if (selection == 2) {
          selection = 0;
        }
        GameScene.playSound(1, 10);
      } else if (GameState.pressedKey == GameState.keyUp) {
        selection--;
        if (selection == -1) {
          selection = 1;
        }
      } else if (GameState.pressedKey == GameState.keyRightSoft) {
        GameState.screen = 4;
        GameState.screenStep = 1;
        GameState.screenTicks = 0;
        selection = 0;
      } else if (GameState.pressedKey == KEY_NUM1 || GameState.pressedKey == KEY_NUM2) {
        // KEY_NUM1 is 49 and KEY_NUM2 is 50, so this gives selection 0 or 1.
        selection = GameState.pressedKey - KEY_NUM1;
      } else if (GameState.pressedKey == GameState.keySelect || GameState.pressedKey == GameState.keyLeftSoft) {
        GameScene.playSound(1, 9);
        switch (selection) {
        case 0:
          GameState.screen = 21;
          GameState.screenStep = 1;
          GameState.gameMode = 9;
          selection = 0;
          GameState.screenTicks = 0;
          break;

        case 1:
          selection = 1;
          GameState.screenTicks = 0;
          GameState.screenStep = 3;
          break;
        }
      }
      break;

    case 3:
      Renderer.drawBuffer();
      GameState.screenTicks++;
      GameState.index = GameState.screenTicks / 3;
      GameState.index %= 2;
      hud.drawBand(187 - 50, 140, 0);
      hud.drawPanel(110, 100, 4);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(24, (10 * 5), 14, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 64, GameState.layoutY + 38, 10, 0);
      FontRenderer.setFontSet(2);
      FontRenderer.loadText(25, (10 * 2) + 8, 14, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 39, GameState.layoutY + 61, 7, 0);

      drawHintBar(9, 0);
      drawHintBar(10, 2);

      if (GameState.pressedKey == GameState.keyRightSoft) {
        GameState.screenStep = 1;
        GameState.screenTicks = 0;
        selection = 0;
      } else if (GameState.pressedKey == GameState.keySelect || GameState.pressedKey == GameState.keyLeftSoft) {
        GameState.stage = 1;
        GameState.reachedStage = 1;
        GameState.score = 0;
        selection = 0;
        GameState.screenTicks = 0;
        saveState();
        GameState.screen = 21;
        GameState.screenStep = 1;
        GameState.gameMode = 9;
      }
      break;

    default:
      break;
    }
    GameState.pressedKey = 0;
  }

  /**
   * Redrawn in full every frame, with no step handling. Rows are 0 sound on or off, 1 sound type,
   * 2 language and 3 speed. Left and right change the selected row's value, up and down move
   * between rows, and right soft saves and returns to returnScreen.
   */
  private void updateOptions() {
    Renderer.drawBuffer();
    drawHintBar(22, 2);
    GameState.screenTicks++;
    // index alternates between 0 and 1 every 3 frames and nudges the arrows beside the selected
    // row.
    GameState.index = GameState.screenTicks / 3;
    GameState.index %= 2;
    hud.drawBand(187 - 67, 144 + 0, 0);
    hud.drawPanel(108, 100 + 10, 6);
    FontRenderer.loadText(12, (10 * 5), 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 61, GameState.layoutY + 36, 10, 0);
    for (int j = 0; j < 4; j++) {
      FontRenderer.loadText(26 + j, (10 * 5), 14, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutWidth / 2, GameState.layoutY + 60 + (25 * j), 10, 0);
      if (selection == j) {
        Renderer.drawImageAt((GameState.layoutWidth / 2) + 60 + GameState.index, GameState.layoutY + 70 + (25 * j), arrowImages[1]);
        Renderer.drawImageAt((GameState.layoutWidth / 2) - 68 + GameState.index, GameState.layoutY + 70 + (25 * j), arrowImages[0]);
      }
    }

    FontRenderer.setFontSet(2);
    // Value rows are 25 pixels apart from layoutY + 74 in the order sound on, sound type,
    // language, speed. Their text ids are 34 + soundOn, 31 + soundType and 36 + language, and
    // speed is shown as 1 to 3.
    FontRenderer.loadText(31 + GameState.soundType, (10 * 5), 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutWidth / 2, GameState.layoutY + 74 + 25, 10, 0);
    FontRenderer.loadText(34 + GameState.soundOn, (10 * 5), 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutWidth / 2, GameState.layoutY + 74, 10, 0);
    FontRenderer.loadText(36 + GameState.language, (10 * 5), 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutWidth / 2, GameState.layoutY + 74 + (25 * 2), 10, 0);
    FontRenderer.drawString(Renderer.activeGraphics, GameState.layoutWidth / 2, GameState.layoutY + 74 + (25 * 3), (new StringBuffer()).append(GameState.speed + 1).toString(), 0);
    switch (selection) {
    case 0:
      if (GameState.pressedKey == GameState.keyLeft || GameState.pressedKey == GameState.keyRight) {
        if (GameState.soundOn == 0) {
          GameState.soundOn = 1;
        } else {
          GameState.soundOn = 0;
        }
      }
      break;
    case 1:
      if (GameState.pressedKey == GameState.keyLeft) {
        // Sound type stays within 1 and 2: from 1, left gives 0 and wraps to 2; from 2, right
        // gives 3 and wraps to 1.
        GameState.soundType--;
        if (GameState.soundType == 0) {
          GameState.soundType = 2;
        }
      } else if (GameState.pressedKey == GameState.keyRight) {
        GameState.soundType++;
        if (GameState.soundType == 3) {
          GameState.soundType = 1;
        }
      }
      break;
    case 2:
      if (GameState.pressedKey == GameState.keyLeft) {
        GameState.language--;
        if (GameState.language == -1) {
          GameState.language = 5;
        }
      } else if (GameState.pressedKey == GameState.keyRight) {
        GameState.language++;
        if (GameState.language == 6) {
          GameState.language = 0;
        }
      }
      // Texts are reloaded on every frame this row is selected, whether or not the value changed,
      // so the screen switches language at once.
      loadLanguage();
      break;
    case 3:
      if (GameState.pressedKey == GameState.keyLeft) {
        GameState.speed--;
        if (GameState.speed == -1) {
          GameState.speed = 2;
        }
      } else if (GameState.pressedKey == GameState.keyRight) {
        GameState.speed++;
        if (GameState.speed == 3) {
          GameState.speed = 0;
        }
      }
      // Applies the new speed's frame delay right away.
      Renderer.setFrameDelay(GameState.speedDelays[GameState.speed]);
      break;
    default:
      break;
    }
    if (GameState.pressedKey == GameState.keyDown) {
      selection++;
      if (selection == 4) {
        selection = 0;
      }
    } else if (GameState.pressedKey == GameState.keyUp) {
      selection--;
      if (selection == -1) {
        selection = 3;
      }
    } else if (GameState.pressedKey == GameState.keyRightSoft) {
      GameScene.playSound(0, 0);
      GameState.screenTicks = 0;
      saveState();
      GameState.screen = GameState.returnScreen;
      // Puts the cursor back on the options entry of the screen returned to: item 2 of the pause
      // menu outside mode 7, otherwise item 1.
      if (GameState.screen == 35 && GameState.gameMode != 7) {
        selection = 2;
      } else {
        selection = 1;
      }
      GameState.screenStep = 1;
    }
    GameState.pressedKey = 0;
  }

  /**
   * Seven help pages, where selection is the page number, with a counter such as "3/7" under the
   * panel. Everything is redrawn each frame while in step 1. Page 0 shows icons with text 53;
   * pages 1 to 6 show a heading from texts 42 to 46 and a body from texts 47 to 52, except page 3,
   * which shows only body 49. Left and right wrap through 0..6.
   */
  private void updateHelp() {
    switch (GameState.screenStep) {
    case 1:
      Renderer.drawBuffer();
      hud.drawBand(120 + 40, 140 + 60, 0);
      hud.drawPanel(150, 100 + 80, 5);
      FontRenderer.setFontSet(0);
      FontRenderer.loadText(13, (10 * 5), 10 + 4, 1, GameState.texts);
      FontRenderer.drawPage(Renderer.activeGraphics, GameState.viewWidth / 2, (GameState.viewHeight / 2) - 100, 10, 0);
      drawHintBar(22, 2);
      String result = (new StringBuffer()).append(selection + 1).append("/").append(7).toString();
      FontRenderer.setFontSet(1);
      Renderer.drawText(GameState.viewWidth / 2, GameState.layoutY + (100 + 80), result, 0);
      Renderer.drawImageAt((GameState.viewWidth / 2) - 35, GameState.layoutY + (100 + 83), arrowImages[0]);
      Renderer.drawImageAt((GameState.viewWidth / 2) + 25, GameState.layoutY + (100 + 83), arrowImages[1]);
      switch (selection) {
      case 0:
        Renderer.drawImageAt(GameState.layoutX + 81, GameState.layoutY + 66 + (0 - 27), iconImages[7]);
        Renderer.drawImageAt(GameState.layoutX + 44 - 12, GameState.layoutY + 86 - 25, iconImages[8]);
        Renderer.drawImageAt(GameState.layoutX + 113 + 12, GameState.layoutY + 86 - 25, iconImages[9]);
        Renderer.drawImageAt(GameState.layoutX + 81, GameState.layoutY + 104 + (0 - 25), iconImages[10]);
        Renderer.drawImageAt(GameState.layoutX + 81, GameState.layoutY + 66 + 43, iconImages[1]);
        Renderer.drawImageAt(GameState.layoutX + 44 - 12, GameState.layoutY + 86 + 45, iconImages[3]);
        Renderer.drawImageAt(GameState.layoutX + 113 + 12, GameState.layoutY + 86 + 45, iconImages[5]);
        Renderer.drawImageAt(GameState.layoutX + 81, GameState.layoutY + 104 + 45, iconImages[6]);
        FontRenderer.setFontSet(1);
        FontRenderer.loadText(53, (10 * 5), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 69, GameState.layoutY + (87 - 25), 10, 0);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 69, GameState.layoutY + 87 + 45, 10, 0);
        break;

      case 1:
        // The heading sits at layoutY + 22; two steps of 14 put the body at layoutY + 50.
        GameState.row = -25;
        GameState.otherRow = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(42, (10 * 5), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 10, 0);
        GameState.row += GameState.otherRow;
        GameState.row += GameState.otherRow;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(47, (10 * 3), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 7, 0);
        break;

      case 2:
        GameState.row = -25;
        GameState.otherRow = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(43, (10 * 5), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 10, 0);
        GameState.row += GameState.otherRow;
        GameState.row += GameState.otherRow;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(48, (10 * 3), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 7, 0);
        break;

      case 3:
        GameState.row = -25;
        GameState.otherRow = 14;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(49, (10 * 3), 7, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row + 20, 7, 0);
        break;

      case 4:
        GameState.row = -25;
        GameState.otherRow = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(44, (10 * 5), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 10, 0);
        GameState.row += GameState.otherRow;
        GameState.row += GameState.otherRow;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(50, (10 * 3), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 7, 0);
        break;

      case 5:
        GameState.row = -25;
        GameState.otherRow = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(45, (10 * 5), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 10, 0);
        GameState.row += GameState.otherRow;
        GameState.row += GameState.otherRow;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(51, (10 * 3), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 7, 0);
        break;

      case 6:
        GameState.row = -25;
        GameState.otherRow = 14;
        FontRenderer.setFontSet(0);
        FontRenderer.loadText(46, (10 * 5), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 10, 0);
        GameState.row += GameState.otherRow;
        GameState.row += GameState.otherRow;
        FontRenderer.setFontSet(2);
        FontRenderer.loadText(52, (10 * 3), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 30, GameState.layoutY + 47 + GameState.row, 7, 0);
        break;
      }
      if (GameState.pressedKey == GameState.keyRightSoft) {
        GameState.screen = GameState.returnScreen;
        GameState.screenStep = 1;
        GameState.screenTicks = 0;
        // Returns the cursor to the help entry: pause menu item 2 in mode 7 or 3 otherwise, and
        // main menu item 2.
        if (GameState.screen == 35) {
          if (GameState.gameMode == 7) {
            selection = 2;
          } else {
            selection = 3;
          }
        } else {
          selection = 2;
        }
      } else if (GameState.pressedKey == GameState.keyRight) {
        selection++;
        if (selection > 6) {
          selection = 0;
        }
      } else if (GameState.pressedKey == GameState.keyLeft) {
        selection--;
        if (selection < 0) {
          selection = 6;
        }
      }
      GameState.pressedKey = 0;
      break;
    }
  }

  /**
   * Called once per loading frame with the tick count. Ticks 0 to 8 go to initScreen, 9 sets up
   * the screen size and frame delay, and 10 moves on to screen 37.
   */
  private void loadStep(int index) {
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
      GameState.screenTicks = 9;
      Renderer.setFrameDelay(GameState.speedDelays[GameState.speed]);
      break;

    case 10:
      GameState.screen = 37;
      GameState.screenStep = 1;
      break;
    }
  }

  private void updateCreditsScroll() {
    Renderer.drawBuffer();
    FontRenderer.maxPage = 15;
    GameState.otherRow = GameState.subIndex;
    FontRenderer.setFontSet(2);
    if (Renderer.getCounter(4) < 68000) {
      GameState.row = Renderer.getCounter(4) / 100;
    } else {
      Renderer.clearCounter(4);
    }
    for (int j = 0; j < 28; j++) {
      if (j == 1) {
        FontRenderer.loadText((89 + j), (10 * 3), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, (GameState.viewWidth >> 1) - 45, GameState.viewHeight + (-GameState.row + j * (10 * 2)), 10, 1);
        FontRenderer.drawString(Renderer.activeGraphics, (GameState.viewWidth >> 1) + 50 - 35, GameState.viewHeight + (-GameState.row + j * (10 * 2)), GameState.version, 1);
      } else {
        FontRenderer.loadText((89 + j), (10 * 5), 10 + 4, 1, GameState.texts);
        FontRenderer.drawPage(Renderer.activeGraphics, (GameState.viewWidth >> 1) - 80, GameState.viewHeight + (-GameState.row + j * (10 * 2)), 10, 0);
      }
    }

    drawHintBar(22, 2);

    if (GameState.pressedKey == GameState.keyRightSoft) {
      GameState.screenTicks = 0;
      selection = 4;
      GameState.screen = 3;
      GameState.screenStep = 1;
    }
  }

  /**
   * Black screen with text 117 centred, shown for screens 48 and 49; their 5-key handling is in
   * handleKey.
   */
  private static void drawQuitScreen() {
    Renderer.setColor(0);
    Renderer.fillRectSpanAlt(0, 0, GameState.screenWidth, GameState.screenHeight);
    FontRenderer.setFontSet(1);
    FontRenderer.loadText(117, (10 * 5), 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.screenWidth / 2, GameState.screenHeight / 2, 10, 0);
  }

  /**
   * Reads the saved record on every frame and shows the stage, endless and puzzle best values in
   * three panels. Right soft returns to the main menu with the cursor on item 3.
   */
  private void updateHighScores() {
    Renderer.drawBuffer();
    loadState();
    GameState.screenTicks++;
    GameState.index = GameState.screenTicks / 3;
    GameState.index %= 2;
    hud.drawBand(187 - 27, 150 + 32, 0);
    hud.drawPanel(139, 29 + 12, -47);
    hud.drawPanel(139, 29 + 12, -1);
    hud.drawPanel(139, 29 + 12, 43);
    FontRenderer.setFontSet(1);
    FontRenderer.loadText(14, (10 * 5), 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 63, GameState.layoutY + 13, 10, 0);
    FontRenderer.loadText(18, (10 * 5), 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 26, GameState.layoutY + 39, 10, 1);
    FontRenderer.loadText(19, (10 * 5), 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 26, GameState.layoutY + 84, 10, 1);
    FontRenderer.loadText(20, (10 * 5), 10 + 4, 1, GameState.texts);
    FontRenderer.drawPage(Renderer.activeGraphics, GameState.layoutX + 26, GameState.layoutY + 127, 10, 1);
    GameScene.drawNumber(GameImages.num2Images, 135, 57, GameState.stageBest, 8, 2);
    GameScene.drawNumber(GameImages.num2Images, 135, 102, GameState.endlessBest, 8, 2);
    GameScene.drawNumber(GameImages.num2Images, 135, 146, GameState.puzzleBest, 8, 2);
    drawHintBar(22, 2);
    if (GameState.pressedKey == GameState.keyRightSoft) {
      GameState.screenTicks = 0;
      selection = 3;
      GameState.screen = 3;
      GameState.screenStep = 1;
    }
  }

  public final void showNotify() {
    onVisibility(true);
  }

  public final void hideNotify() {
    onVisibility(false);
  }

  /**
   * Showing again unpauses, sends screens 21, 22 and 25 to pause menu 35, and restarts the title
   * sound on the title screen. Hiding stops the current clip and pauses the loop.
   */
  private static void onVisibility(boolean visible) {
    if (visible) {
      paused = false;
      switch (GameState.screen) {
      case 21:
      case 22:
      case 25:
        GameState.screen = 35;
        break;

      case 2:
        GameScene.playSound(2, 11);
        break;
      }
    } else {
      soundPlayer.stopClip();
      paused = true;
    }
  }

  /**
   * Packs settings and progress into the 17-int record and writes it under the name "mi". Only the
   * current mode's reached stage and score are written: mode 6 to slots 9 and 6, mode 9 to slots
   * 10 and 8. Slot 7 takes the endless best on every call.
   */
  public static void saveState() {
    // Slot 1 keeps soundType in its high 16 bits and soundOn in its low 16 bits, and each line
    // keeps the other half. Example: soundType 2 with soundOn 1 stores 0x00020001.
    GameState.savedData[1] = GameState.savedData[1] & 0xffff | GameState.soundType << 16 & 0xffff0000;
    GameState.savedData[1] = GameState.savedData[1] & 0xffff0000 | GameState.soundOn;
    GameState.savedData[2] = GameState.fadeAlpha;
    GameState.savedData[3] = GameState.speed;
    GameState.savedData[4] = GameState.showEffects;
    GameState.savedData[5] = GameState.moveDir;
    GameState.savedData[12] = GameState.stagePlayed;
    GameState.savedData[13] = GameState.puzzlePlayed;
    GameState.savedData[14] = GameState.playSeconds;
    GameState.savedData[7] = GameState.endlessBest;
    switch (GameState.gameMode) {
    case 6:
      GameState.savedData[9] = GameState.reachedStage;
      GameState.savedData[6] = GameState.score;
      break;
  
    case 9:
      GameState.savedData[10] = GameState.reachedStage;
      GameState.savedData[8] = GameState.score;
      break;
    }
    GameState.savedData[16] = GameState.language;
    Renderer.saveInts(GameState.savedData, 17, "mi", false);
  }

  /**
   * Reads the record back, and slot 0 equal to 1 marks it valid. A valid record has its settings,
   * flags, best values and the current mode's stage and score copied out, and settingsSaved is
   * set. Otherwise defaults go into GameState and the slots, slot 0 is marked, and nothing is
   * written until the next saveState.
   */
  public static void loadState() {
    GameState.savedData = Renderer.loadInts(GameState.savedData, 17, "mi", false);
    if (GameState.savedData[0] == 1) {
      GameState.soundType = (GameState.savedData[1] & 0xffff0000) >> 16;
      GameState.soundOn = GameState.savedData[1] & 0xffff;
      GameState.fadeAlpha = GameState.savedData[2];
      GameState.speed = GameState.savedData[3];
      GameState.showEffects = GameState.savedData[4];
      GameState.moveDir = GameState.savedData[5];
      GameState.stagePlayed = GameState.savedData[12];
      GameState.puzzlePlayed = GameState.savedData[13];
      GameState.playSeconds = GameState.savedData[14];
      // Slots 6 and 8 are both the saved run scores for modes 6 and 9 and the best values shown on
      // the high score screen.
      GameState.stageBest = GameState.savedData[6];
      GameState.puzzleBest = GameState.savedData[8];
      GameState.endlessBest = GameState.savedData[7];
      switch (GameState.gameMode) {
      case 6:
        GameState.reachedStage = GameState.savedData[9];
        GameState.stage = GameState.savedData[9];
        GameState.score = GameState.savedData[6];
        break;
  
      case 9:
        GameState.reachedStage = GameState.savedData[10];
        GameState.stage = GameState.savedData[10];
        GameState.score = GameState.savedData[8];
        break;
      }
      GameState.language = GameState.savedData[16];
      GameState.settingsSaved = true;
      return;
    }
    GameState.savedData[0] = 1;
    GameState.soundType = 1;
    GameState.soundOn = 1;
    GameState.fadeAlpha = 1;
    GameState.speed = 1;
    GameState.showEffects = 1;
    GameState.moveDir = 0;
    GameState.score = 0;
    GameState.reachedStage = 1;
    GameState.stage = 1;
    GameState.stagePlayed = 0;
    GameState.puzzlePlayed = 0;
    GameState.playSeconds = 0;
    GameState.savedData[9] = 0;
    GameState.savedData[10] = 1;
    GameState.savedData[6] = GameState.score;
    GameState.savedData[7] = GameState.score;
    GameState.savedData[8] = GameState.score;
    GameState.savedMapStage = -1;
    GameState.settingsSaved = false;
  }

  /**
   * Opens the archive at /data/<path>.mgd, so "title" gives /data/title.mgd. The result of
   * loadArchive is returned, but the image loaders ignore it.
   */
  private static int loadDataFile(String path) {
    return archive.loadArchive((new StringBuffer()).append("/data/").append(path).append(".mgd").toString());
  }

  private void resetMenuBackImages() {
    menuBackImages = null;
    menuBackImages = new Image[6];
  }

  /**
   * Each loader follows the same order: new array, open the archive, create images by index,
   * release the archive. Counts are 6 background tiles, 12 layout images, 2 bars, 11 icons, 2
   * arrows and 4 title strips.
   */
  private void loadMenuBackImages(String filePath) {
    resetMenuBackImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 6; i++) {
      menuBackImages[i] = archive.createImage(i);
    }
    archive.release();
  }

  /**
   * Dropping the array lets its images be reclaimed once nothing else refers to them; the other
   * release methods work the same way.
   */
  private void releaseMenuBackImages() {
    if (menuBackImages != null) {
      menuBackImages = null;
    }
  }

  private void resetLayoutImages() {
    layoutImages = null;
    layoutImages = new Image[12];
  }

  public final void loadLayoutImages(String filePath) {
    resetLayoutImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 12; i++) {
      layoutImages[i] = archive.createImage(i);
    }
    archive.release();
  }

  public final void releaseLayoutImages() {
    if (layoutImages != null) {
      layoutImages = null;
    }
  }

  private void resetMenuBarImages() {
    menuBarImages = null;
    menuBarImages = new Image[2];
  }

  private void loadMenuBarImages(String filePath) {
    resetMenuBarImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 2; i++) {
      menuBarImages[i] = archive.createImage(i);
    }
    archive.release();
  }

  private void releaseMenuBarImages() {
    if (menuBarImages != null) {
      menuBarImages = null;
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
      iconImages[i] = archive.createImage(i);
    }
    archive.release();
  }

  private void resetArrowImages() {
    arrowImages = null;
    arrowImages = new Image[2];
  }

  private void loadArrowImages(String filePath) {
    resetArrowImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 2; i++) {
      arrowImages[i] = archive.createImage(i);
    }
    archive.release();
  }

  private void resetTitleImages() {
    titleImages = null;
    titleImages = new Image[4];
  }

  private void loadTitleImages(String filePath) {
    resetTitleImages();
    GameCanvas.loadDataFile(filePath);
    for (int i = 0; i < 4; i++) {
      titleImages[i] = archive.createImage(i);
    }
    archive.release();
  }

  private void releaseTitleImages() {
    if (titleImages != null) {
      titleImages = null;
    }
  }
}
