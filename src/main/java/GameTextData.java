/**
 * Holds the game's German on-screen text, pre-split into short lines, plus a few static fields
 * shared across the game. The level arrays are indexed from 0, although their trailing comments
 * count from 1. levelNames and levelIntroTexts have four rows and levelEndTexts has three, and
 * some rows end in a blank or empty string, so row lengths differ. The text arrays are final
 * references; the non-final fields such as message, keyHistory and the time stamps hold state that
 * other code sets.
 */
public class GameTextData {

    public static final String[] levelNames =
            {   "Shreks Jagd",       //1
        "Der Zaubertrank",           //2
        "Die Flucht",                //3
        "Die letzte Hürde"};         //4

    /**
     * Row lengths are 11, 11, 10 and 10; the second row reaches 11 only through its trailing
     * single-space entry.
     */
    public static final String[][] levelIntroTexts =
    {
        {   "Lädt Fionas Vater",    //1
            "Shrek zu einer ",      //2
            "spannenden Jagd im",   //3
            "Wald ein. Während",    //4
            "der Jagd wird Shrek",  //5
            "vom Gestiefelten ",    //6
            "Kater angegriffen.",   //7
            "Weiche den ",          //8
            "Angriffen des  ",      //9
            "Katers aus und ",      //10
            "sammle 15 Enten."      //11
        },
        {   "Shrek und Esel ",   //1
            "suchen im Wald den ",   //2
            "Zaubertrank 'Für",      //3
            "immer glücklich'.",     //4
            "Um diese Ebene ",       //5
            "abzuschließen,",        //6
            "musst du sieben",       //7
            "Zaubertrankflaschen",   //8
            "sammeln.Beeile dich,",  //9
            "die Uhr läuft...",      //10
            " "
    },
        {   "Deine Freunde sind",  //1
            "im Schloss gefangen.",//2
            "Um sie zu befreien, ",//3
            "musst du das oberste ",//4
            "Stockwerk erreichen",  //5
            "und den Hebel ",       //6
            "betätigen.Hüte dich ", //7
            "vor den Spießen!",     //8
            "Beeile dich,",         //9
            "die Uhr läuft..."      //10
    },
        {   "Das letzte ",          //1
            "Hindernis das Shrek",  //2
            "von Fiona trennt ",    //3
            "ist Fee, die Shrek",   //4
            "mit Hilfe ihrer",      //5
            "Zauberkraft",          //6
            "verletzen möchte.",    //7
            "Weiche den Blitzen ",  //8
            "30 Sekunden lang ",    //9
            "aus. "                 //10
    }};
    /**
     * Three rows against four level names; the second row is five lines long and ends in an empty
     * string.
     */
    public static final String[][] levelEndTexts =
    {
    {   "Sehr gut!Du hast",   //1
        "diese Ebene",        //2
        "erfolgreich ",           //3
        "abgeschlossen.",  //4
        "Aber du hast noch",  //5
        "einen weiten Weg",   //6
        "vor dir...  "        //7
    },
{   "Sehr gut! Du hast",  //1
    "den Zaubertrank.",   //2
    "Hoffentlich bringt", //3
    "er dir Glück...",    //4
    ""
},
    {   "Du und deine ",  //1
        "Freunde seid frei!",//2
        "Geh' schnell zu  ", //3
        "deiner Liebsten, ", //4
        "bevor sie dich ",   //5
        "vergisst..."        //6
    }};


    public static final String[] endingTexts =
    {   "Du bist",       //1
        "unschlagbar! Du",       //2
        "hast deine lange",  //3
        "Reise abgeschlossen", //4
        "und bist nun mit",  //5
        "deiner Liebe Fiona", //6
        "vereint.Und wenn ",   //7
        "sie nicht ",        //8
        "gestorben sind..."  //9
};

    /**
     * Labels for the level-complete screen: score and time bonus, followed by one sentence split
     * over the last two entries.
     */
    public static final String[] passTexts =
    {   "Gut gemacht!",       //1
        "Punktestand:",       //2
        "Zeitbonus:" ,        //3
        "Weitermachen mit",
        " nächster Ebene"
    };
    /**
     * Two lines telling the player they cannot go there.
     */
    public static final String[] blockedMessage =
    {   "Dort kannst du ",        //1
        "nicht hingehen." //2
};

    /**
     * Two lines telling the player to put out the fire with water.
     */
    public static final String[] fireHintLines =
    {   "Lösche das ",          //1
        "Feuer mit Wasser." //2
};


    public static final String [] waitHints =
    {   "Sind wir bald da?",  //1
        "Wahrscheinlich ",      //2
        "nicht 'Spielende'" //3
    };

    /**
     * Tells the player that key 5 together with 1 or 3 makes a high jump.
     */
    public  static final String[] jumpHintLines = {"Für einen hohen   ", "Sprung drückst du", "5 und 1 oder 3."};
    public static String message = "";
    /**
     * The last eight keys pressed, oldest first, matched against the bonus code.
     */
    public static int[] keyHistory = {
        0,0,0,0,0,0,0,0
    };

    public static long lastTime;
    public static boolean bonusActive=false;
    public static boolean tutorialHint=false;
    /**
     * Pitch of the credit lines, in pixels.
     */
    public static int creditLineHeight=10;

    /**
     * The first four entries are credits; the last three say cheat mode is on and that key 0 turns
     * it off.
     */
    public static String[] creditLines={"Porting by:","www.","acmeport.","example","Cheat mode active","Press 0 to","deactivate"};


    public static long   timeStamp ;
}
