/*
 * Loads and frees the game's bitmaps in stages so that only the set in use takes up heap.
 * loadImages(0) loads the opening screen and logos. loadImages(1) drops those through
 * destroyImages(0), then loads the player sheets, HUD bars, icons, collectibles and digit glyphs.
 * It then calls loadBackgroundImages, which clears the previous level's set with destroyImages(1)
 * and loads the set for Settings.getLevel(). Each Box records a source rectangle (x, y, width,
 * height) inside a sheet, which drawing code clips to. Most fields are static and some are read
 * directly by other classes, as SplashEffect does. Loads sit in try blocks, so one missing
 * resource stops the rest of that stage and leaves later fields null or holding their earlier
 * values.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameImages {
    public static Image dreamLogo, euroLogo;
    public static Image openScreenPattern,openScreenPattern2,openScreen;
    public static Image buttonsImage;
    /**
     * Two side-by-side regions of buttonsImage, both 18 pixels high: the first spans x 0–40, and
     * the second starts at x 41 and is 32 wide.
     */
    public static Box button1Frame, button2Frame;
    public static Image arrowImage,arrow1Image;
    /**
     * These are instance fields, unlike most here, so they are reached through a GameImages
     * object; they are loaded in stage 1 and nulled by destroyImages(2).
     */
    public Image powerBar,scoreBar;
    public static Image bgImage;
    public static Image treeImage;
    /**
     * Three 13-pixel bands stacked in one sheet, set per level. Levels 1 and 2 put frame 1 at y
     * 26, frame 2 at y 13 and frame 3 at y 0, while level 4 swaps frames 2 and 3.
     */
    public static Box groundFrame2;
    public static Image wallImage;
    public  static Box  groundFrame3;
    public static Box groundFrame1;
    public static Image groundImage;
    public static Image shrekSheet;
    public static Image shrek2Sheet;
    /**
     * Twenty rectangles set in stage 1. Entries 0–9 are filled after shrekSheet loads and entries
     * 10–19 after shrek2Sheet, following the layout of 0–9 with slightly different rectangles.
     */
    public static Box[] shrekFrames=new Box[20];
    /**
     * One-slot arrays whose single image is replaced per level by loadBackgroundImages and cleared
     * by destroyImages(1); rockImages is instead loaded in stage 1 and cleared by
     * destroyImages(2).
     */
    public Image[] rockImages = new Image[1];
    public Image[] ladderImages = new Image[1];
    public Image[] stepImages=new Image[1];
    public static Image collectStrip;
    public static Box[] collectFrames = new Box[5];
    public static Image sceneSprites;
    /**
     * Four frames set per level: level 1 cuts them from catStrip.png and level 4 from scene5.png.
     * destroyImages never clears them.
     */
    public static Box catFrames[]=new Box[4];
    public Image extraImages[]=new Image[11];
    public static Image gateImage;
    public static Image trapStrip;
    public static Box wallFrame;
    public static Box gateFrame;
    /**
     * Level 3 rectangles. Together with wallFrame and gateFrame they cover one column from y 0 to
     * y 78 without overlapping.
     */
    public static Box trapFrames[]=new Box[3];
    public  static Image fireTrap;
    public static  Box fireFrames[]=new Box[2];
    public static Image woodTrap;
    public static Box woodFrames[]=new Box[3];
    public static Box sceneFrames[]=new Box[2];
    public  Image waterIcon,boostIcon,duckIcon,potionIcon;
    /**
     * Scratch reference to a sheet, used only while cropping. It is nulled before each gc() call
     * so the full sheet can be reclaimed once the needed pieces are copied out.
     */
    private Image iconSheet;
    /**
     * Region at x 28 of numStrip, just past the last digit glyph, which ends at x 27.
     */
    public static Box numberFrame=null;
    public static Image numStrip;
    /**
     * Ten 5-pixel-high digit images indexed by value. All are 3 wide except digit 1, which is 1
     * wide, and each starts where the previous one ends, so digit 1 sits at x 3 and digit 2 at x
     * 4.
     */
    public static Image[] numberImages=new Image[10];
    public static Image waterPart;

    /**
     * Loads the opening-screen images and sets GameCanvas.tutorialMode to true, but only if every
     * load before it succeeds.
     */
    public void loadOpenScreen(){
        try {
            openScreen=Image.createImage("/res/openScreen.png");

            buttonsImage = Image.createImage("/res/bottons.png");
            button1Frame = new Box(0, 0, 41, 18);
            button2Frame = new Box(41, 0, 32, 18);

            // Drops the scratch sheet and asks for collection before the two pattern images are
            // decoded.
            iconSheet=null;Runtime.getRuntime().gc();

            openScreenPattern=Image.createImage("/res/openScreenPatern.png");
            openScreenPattern2=Image.createImage("/res/openScreenPatern2.png");

            arrowImage=Image.createImage("/res/arrow.png");
            arrow1Image=Image.createImage("/res/arrow1.png");  GameCanvas.tutorialMode=true;  }catch(Exception e){
            e.printStackTrace();
            System.out.println("error in loading open screen e = "+e.toString());
        }
    }

    /**
     * Loads one stage of images; stage numbers other than 0 and 1 do nothing.
     */
    public void loadImages(int phase){
        try {
            switch (phase) {
                case 0: {

                    // Collects first so that the logged free memory reflects what this stage
                    // starts with.
                    Runtime.getRuntime().gc();
                    System.out.println("ActiveImages--> loadImages 0 free memory = "+Runtime.getRuntime().freeMemory());
                    loadOpenScreen();
                    dreamLogo=Image.createImage("/res/dreamLogo.png");
                    euroLogo = Image.createImage("/res/euroDtrLogos.png");
                    System.out.println("ActiveImages--> loadImages 1 free memory = "+Runtime.getRuntime().freeMemory());
                    break;
                }
                case 1: {
                    // Frees the opening screen and logos before the larger sheets load.
                    // buttonsImage and both arrow images are not cleared by this call and stay
                    // loaded.
                    destroyImages(0);
                    System.out.println("ActiveImages--> loadImages 1 free memory = "+Runtime.getRuntime().freeMemory());

                    // load the shrek
                    shrekSheet = Image.createImage("/res/shrek_128.png");
                    shrekFrames[0]= new Box(194,19,42,14);
                    shrekFrames[1]=  new Box(0,7,20,29);
                    shrekFrames[2]=new Box(20,2,21,35);
                    shrekFrames[3]=new Box(41,3,21,35);
                    shrekFrames[4]=new Box(140,1,19,35);
                    shrekFrames[5]=new Box(159,1,19,35);
                    shrekFrames[6]=new Box(178,1,19,35);
                    shrekFrames[7]=new Box(62,2,30,35);
                    shrekFrames[8]=new Box(92,0,24,35);
                    shrekFrames[9]=new Box(116,0,24,35);
                    //--------------------second shrek------------------------
                    shrek2Sheet=Image.createImage("/res/shrek2.png");
                    shrekFrames[10]=new Box(189,0,42,35);
                    shrekFrames[11]= new Box(0,5,20,35);
                    shrekFrames[12]=new Box(20,2,20,33);
                    shrekFrames[13]=new Box(40,2,22,33);
                    shrekFrames[14]=new Box(140,0,15,35);
                    shrekFrames[15]=new Box(155,0,15,35);
                    shrekFrames[16]=new Box(170,0,20,35);
                    shrekFrames[17]=new Box(62,1,30,34);
                    shrekFrames[18]=new Box(92,0,25,35);
                    shrekFrames[19]=new Box(116,0,24,35);

                    iconSheet=null;Runtime.getRuntime().gc();
                    scoreBar=Image.createImage("/res/scoreBar.png");
                    powerBar=Image.createImage("/res/powerbar.png");
                    rockImages[0] = Image.createImage("/res/rock_01.png");

                    // The icon sheet is loaded only to crop four icons from its top 9-pixel row;
                    // the copies are kept and the sheet is released right after.
                    iconSheet=Image.createImage("/res/icons.png");

                    // The icons lie side by side: duck at x 0–20, potion at 21–41, water at 42–52
                    // and boost at 53–63.
                    boostIcon=cropImage(iconSheet,53,0,11,9);waterIcon=cropImage(iconSheet,42,0,11,9);
                    duckIcon=cropImage(iconSheet,0,0,21,9);potionIcon=cropImage(iconSheet,21,0,21,9);
                    iconSheet=null;Runtime.getRuntime().gc();
                    collectStrip=Image.createImage("/res/collectStrip.png");
                    // These regions are not in x order: index 0 starts at x 1, index 4 at x 16,
                    // index 1 at x 30, index 3 at x 39 and index 2 at x 48.
                    collectFrames[0] = new Box(1, 1, 14, 9);
                    collectFrames[1] = new Box(30,1,8, 10);
                    collectFrames[2] = new Box(48,0,11,11);
                    collectFrames[3] = new Box(39,0,9,19);
                    collectFrames[4] = new Box(16,0,13,17);

                    //num strip

                    iconSheet=null;Runtime.getRuntime().gc();

                    // numStrip.png is decoded here as a scratch sheet for the digit crops, and
                    // again below as numStrip, which stays loaded so numberFrame can be drawn from
                    // the whole image.
                    iconSheet=Image.createImage("/res/numStrip.png");
                    numberImages[0]=cropImage(iconSheet,0,0,3,5);
                    numberImages[1]=cropImage(iconSheet,3,0,1,5);
                    numberImages[2]=cropImage(iconSheet,4,0,3,5);
                    numberImages[3]=cropImage(iconSheet,7,0,3,5);
                    numberImages[4]=cropImage(iconSheet,10,0,3,5);
                    numberImages[5]=cropImage(iconSheet,13,0,3,5);
                    numberImages[6]=cropImage(iconSheet,16,0,3,5);
                    numberImages[7]=cropImage(iconSheet,19,0,3,5);
                    numberImages[8]=cropImage(iconSheet,22,0,3,5);
                    numberImages[9]=cropImage(iconSheet,25,0,3,5);
                    numStrip=Image.createImage("/res/numStrip.png");
                    numberFrame=new Box(28,0,9,8);



                    iconSheet=null;Runtime.getRuntime().gc();

                    // Level images load last, after the shared ones, and this call clears the
                    // previous level's set first.
                    loadBackgroundImages();

                    break;
                }

                default:
                    break;
            }

        }catch(Exception e){
            e.printStackTrace();
            System.err.println("Cannot load Active Images e = "+e.toString());
        }
    }

    /**
     * Replaces the level-specific images with those for Settings.getLevel(), which it reads twice:
     * once for the log and once for the switch.
     */
    public void loadBackgroundImages(){// load the useful stuff for the specific bg

        try{//Sets the level themes

            System.out.println("loading background level: "+Settings.getLevel());
            //destroy the active images
            destroyImages(1);

            // A level other than 1–4 matches no case, so every field cleared by destroyImages(1)
            // stays null.
            switch(Settings.getLevel()){
             case 1:
                    System.out.println("loadBackground(); case 1 free memory = "+Runtime.getRuntime().freeMemory());

                    // ------------------------------cat-----------------------------------------
                    sceneSprites=Image.createImage("/res/catStrip.png");
                    // Four frames side by side in catStrip, starting at x 0, 22, 45 and 68, with a
                    // one-pixel gap at x 44 between the second and third.
                    catFrames[0]=new Box(0,0,22,19);
                    catFrames[1]=new Box(22,0,22,19);
                    catFrames[2]=new Box(45,0,23,19);
                    catFrames[3]=new Box(68,0,24,19);

                    iconSheet=null;Runtime.getRuntime().gc();

                    bgImage =Image.createImage("/res/bg2.png");
                    treeImage =Image.createImage("/res/tree1All.png");
                    groundFrame1=new Box(0,26,23,13);
                    groundFrame2=new Box(0,13,23,13);
                    groundFrame3=new Box(0,0,23,13);
                    iconSheet = null;
                    Runtime.getRuntime().gc();
                    //complete ground image
                    groundImage= Image.createImage("/res/water.png");
                    //ladder
                    ladderImages[0]=Image.createImage("/res/ladderSmall2.png");
                    //step
                    stepImages[0]=Image.createImage("/res/step.png");
                    //water part
                    waterPart=Image.createImage("/res/waterPart.png");
                    break;
                // Level 2 loads no sceneSprites or waterPart, so both stay null after
                // destroyImages(1).
                case 2:
                    System.out.println("loadBackground(); case 2 free memory = "+Runtime.getRuntime().freeMemory());
            

                    bgImage =Image.createImage("/res/bg3.png");
                    treeImage =Image.createImage("/res/tree2All.png");
                    // The ground bands are 37 pixels wide in this level.
                    groundFrame1=new Box(0,26,37,13);
                    groundFrame2=new Box(0,13,37,13);
                    groundFrame3=new Box(0,0,37,13);
                    iconSheet = null;
                    Runtime.getRuntime().gc();
                    //complete ground image
                    groundImage=Image.createImage("/res/ground2.png");

                    // fireTrap and woodTrap are not cleared by destroyImages, so they stay loaded
                    // until a later level replaces them.
                    fireTrap=Image.createImage("/res/firetrap.png");
                    // Two fire frames stacked vertically, 23 pixels apart.
                    fireFrames[0]=new Box(0,0,18,23);
                    fireFrames[1]=new Box(0,23,18,23);
                    //wood trap
                    iconSheet=null;Runtime.getRuntime().gc();
                    woodTrap=Image.createImage("/res/woodTrap.png");
                    // Three wood-trap frames side by side, 12 pixels apart.
                    woodFrames[0]=new Box(0,0,12,17);
                    woodFrames[1]=new Box(12,0,12,17);
                    woodFrames[2]=new Box(24,0,12,17);

                    iconSheet=null;Runtime.getRuntime().gc();
                    //ladder
                    ladderImages[0]=Image.createImage("/res/ladderSmall.png");
                    //step
                    stepImages[0]=Image.createImage("/res/step.png");


                    System.out.println("loadBackground(); case 2 end");



                    break;
                // This level loads no bgImage or groundImage, so they stay null after
                // destroyImages(1).
                case 3:
                    // Level 3 loads no treeImage, and destroyImages(1) does not clear it, so
                    // treeImage keeps the previous level's image.
                    System.out.println("ActiveImages case 3 start");
                    wallImage=Image.createImage("/res/wall2.png");
                    trapStrip=Image.createImage("/res/trapStrip3.png");
                    gateImage=Image.createImage("/res/gate.png");
                    wallFrame=new Box(0,0,30,20);
                    gateFrame=new Box(0,60,19,18);
                    trapFrames[0]=new Box(0,20,27,10);
                    trapFrames[1]=new Box(0,32,26,12);
                    trapFrames[2]=new Box(0,45,26,15);
                    iconSheet=null;Runtime.getRuntime().gc();
                    // fire trap
                    fireTrap =Image.createImage("/res/firetrap.png");
                    fireFrames[0]=new Box(0,0,18,23);
                    fireFrames[1]=new Box(0,23,18,23);


                    iconSheet=null;Runtime.getRuntime().gc();
                    // floor bridge

                    stepImages[0]=Image.createImage("/res/floorBridge.png");

                    ladderImages[0]=Image.createImage("/res/ladderSmall4.png");
                    System.out.println("ActiveImages case 3 end");

                    break;
                case 4:
                    System.out.println("ActiveImages case 4 start");
                    bgImage =Image.createImage("/res/scene5_layer1.png");
                    treeImage =Image.createImage("/res/tree4All.png");
                    // The band order differs from levels 1 and 2: frame 2 is the top band at y 0
                    // and frame 3 the middle band at y 13.
                    groundFrame1=new Box(0,26,33,13);
                    groundFrame2=new Box(0,0,33,13);
                    groundFrame3=new Box(0,13,33,13);
                    iconSheet = null;
                    Runtime.getRuntime().gc();
                    //complete ground image
                    groundImage=Image.createImage("/res/ground4.png");

                    sceneSprites=Image.createImage("/res/scene5.png");

                    // Frames 2 and 3 repeat frames 0 and 1, so stepping through all four shows
                    // only two distinct images.
                    catFrames[0]=new Box(0,0,28,24);
                    catFrames[1]=new Box(28,0,29,24);
                    catFrames[2]=new Box(0,0,28,24);
                    catFrames[3]=new Box(28,0,29,24);
                    // Only this level fills sceneFrames, which SplashEffect paints from. In other
                    // levels they are null after destroyImages(1).
                    sceneFrames[0]=new Box(13,25,7,7);
                    // Both rectangles lie in the row at y 25, just below the 24-pixel-high cat
                    // frames: index 1 spans x 0–12 and index 0 spans x 13–19.
                    sceneFrames[1]=new Box(0,25,13,10);
                    iconSheet=null;Runtime.getRuntime().gc();
                    System.out.println("ActiveImages case 4 end");

                    break;
            }
            // One more collection after the level switch; an exception skips it.
            Runtime.getRuntime().gc();
          }catch(Exception e){
            e.printStackTrace();
            System.out.println("error in loading background e= "+e.toString());
        }
    }

    /**
     * Nulls one stage's references so the heap can reclaim them, then requests collection. The
     * request runs for any stage number, including numbers with no case.
     */
    public void destroyImages(int phase){
        switch(phase){
            case 0:{
                openScreen=null;
                button1Frame=null;
                openScreenPattern=null;
                openScreenPattern2=null;
                button2Frame =null;
                euroLogo=null;dreamLogo=null;
                break;
            }
            // Clears the per-level references. treeImage, wallImage, trapStrip, gateImage and
            // every frame array other than sceneFrames keep their values.
            case 1:{
                System.out.println("destroyImages(); case 1 free memory = "+Runtime.getRuntime().freeMemory());
                iconSheet=null;
                sceneSprites=null;
                sceneFrames[0]=null;sceneFrames[1]=null;

                bgImage =null;
                groundFrame1=null;
                groundFrame2=null;
                groundFrame3=null;
                groundImage= null;
                ladderImages[0]=null;
                stepImages[0]=null;
                waterPart=null;
                for (short loop = 0; loop < extraImages.length; loop++) {
                    extraImages[loop] = null;
                }
                System.out.println("destroyImages(); case 1 free memory = "+Runtime.getRuntime().freeMemory());

                break;
            }
            // Clears the shared HUD and player images; shrek2Sheet, numStrip, numberFrame and the
            // frame arrays are left in place.
            case 2:{
                System.out.println("destroyImages(); case 2 free memory = "+Runtime.getRuntime().freeMemory());
                powerBar=null;
                scoreBar=null;
                shrekSheet= null;
                collectStrip=null;
                for(short i=0;i< numberImages.length; ++i )  numberImages[i] = null;
                rockImages[0]= null;
                waterIcon=null;boostIcon=null;
                duckIcon=null;potionIcon=null;
                iconSheet=null;
                System.out.println("destroyImages(); case 2 free memory = "+Runtime.getRuntime().freeMemory());

                break;
            }

        }
        Runtime.getRuntime().gc();
    }

    /**
     * Copies a w×h region of a sheet into a new mutable image and returns null if that image
     * cannot be created. MIDP mutable images start white and carry no alpha, so transparent source
     * pixels come out white.
     */
    private Image cropImage(Image i, int x, int y, int w, int h){
        Graphics gr=null; Image r=null;
        try{
            r=Image.createImage(w,h);
            gr=r.getGraphics();
            // Drawing at (-x, -y) puts source pixel (x, y) at the new image's origin, and the
            // image bounds cut off the rest. For digit 3, cropImage(sheet, 7, 0, 3, 5) copies
            // columns 7–9.
            gr.drawImage(i, -x, -y, Graphics.TOP | Graphics.LEFT);
        }catch(Exception e){
            System.out.println("loadImage Error r = "+r+"  gr = "+gr+"  i = "+i);
            System.err.println("loadImage Error "+e.toString());
        }
        return r;
    }
}
