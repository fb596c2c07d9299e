/*
 * Plays the iMelody resource once through the Mobile Media API and stops it on request. playMelody
 * creates a Player from the resource stream, prefetches it and starts it; stopMelody stops and
 * closes it and drops the reference. Both methods swallow exceptions.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MelodyPlayer{
        Player player;

        public void playMelody(){
                try{  
                        System.out.println("inizio VIBRATION");
                        String fileName = "/res/sound/imelody.txt";
                        String mimeType = "audio/imelody";  
                        int loopCount = 1;  
                       
                        player = Manager.createPlayer(this.getClass().getResourceAsStream(fileName),mimeType);
                        player.setLoopCount(loopCount);  
                        System.out.println("player creato");
                        player.prefetch();
                        System.out.println("prefetch ");
                        player.start();
                        System.out.println("FINE");
                        
                }catch(Exception e){
                        System.out.println("UNABLE TO PLAY VIBRATION");
                }
        }

        public void stopMelody(){
                try{
                        // If no player exists yet, this throws, and the empty catch ignores it.
                        player.stop();
                        player.close();
                        player = null;
                }catch(Exception e){
                }
        }
}
