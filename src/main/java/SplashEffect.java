/*
 * A Sprite2 subclass that flies from a launch point toward a target, drawn from
 * GameImages.sceneSprites through the sceneFrames that only level 4 fills. launch makes it visible
 * with positions in tenths of a pixel, and move advances it. Once it passes y 88 pixels or release
 * is called, it switches to the drop frame, shows it for three paints and then hides.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashEffect extends Sprite2 {
    private final short baseX=0;
    private final short dropFrame=1;

    private short currentFrame;
    private short dropCounter;

    public SplashEffect(Image im, int fc){
        super(0, 0, im, 0, 0, 7,  7, 1, fc);
        currentFrame=0;
        dropCounter=0;

        super.visible=false;
        dropCounter=3;
    }



    public void paint(Graphics g){
        if(super.visible){
            int frameToPaint=0;
            switch(currentFrame){

                case dropFrame:

                    dropCounter--;
                    if(dropCounter<=0){
                        super.visible=false;
                        currentFrame=0;
                        dropCounter=3;
                    }
                    frameToPaint=1;
                    break;
            }

            g.setClip(super.posX/10,super.posY/10, GameImages.sceneFrames[frameToPaint].getWidth(),GameImages.sceneFrames[frameToPaint].getHeight());
            g.drawImage(GameImages.sceneSprites,super.posX/10-GameImages.sceneFrames[frameToPaint].getX(),super.posY/10-GameImages.sceneFrames[frameToPaint].getY(),20);
            g.setClip(0,0,127,128);

        }
    }

    public void launch(int startX,int startY,int targetX){
            this.visible=true;
            posX=startX;
            posY=startY+100;
            // The horizontal step covers a fifth of the gap per move: with startX 100 and targetX
            // 400, it is (400+100-100)/5 = 80 tenths.
            this.anchorX=(targetX +100-posX)/5;
            this.anchorY=100;


    }





    public void release(){
        currentFrame= dropFrame;

    }

    public void move(int width,int height){
        if(super.visible){
            super.posX+=anchorX  -width;
            posY+=anchorY  -height;
            if(posY/10>88) currentFrame= dropFrame;
        }
    }
}
