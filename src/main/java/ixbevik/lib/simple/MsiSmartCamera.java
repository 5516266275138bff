package ixbevik.lib.simple;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;

// More or less smart camera that automatically tries to keep objects as close as possible to its center
public class MsiSmartCamera {
	// Camera
	float cameraDirection = 0; 			// This allows slow camera acceleration and slowdown
	/**
	 * Per-call step of cameraDirection. 0.01 needs 100 calls to go from 0 to full.
	 */
	static final float cameraSpeedCentering = 0.01f; // Higher values mean fast acceleration / braking while moving
	static final float cameraSpeedReCentering = 0.01f; // Higher values mean that it will come back to center faster when you stop it
	
	public float 
		centerX, centerY,			// Objects require center area around them, this defines it loosely
		moveToX, moveToY,			// These are coordinates of desired move sent by camera after center() method is called
		targetZoom;

	public MsiBorder cameraBorder;	// Camera must stay within the border
	public Rectangle area = new Rectangle();	// This is area that camera currently sees
	public Rectangle centerarea = new Rectangle(); 	// This is recommended area around center where hero should appear
	public float cameraSpeed = 20;
	/**
	 * -10000 marks "unset". The constructor always replaces it with the camera's zoom, which
	 * enables zoom easing in center().
	 */
	public float firstZoom = -10000f;
	
	Stage gameStage;
	
	public MsiSmartCamera(Stage stage){
		gameStage = stage;
		if(firstZoom>-1000f) ((OrthographicCamera)(gameStage.getCamera())).zoom = firstZoom;		
		firstZoom = ((OrthographicCamera)(gameStage.getCamera())).zoom;
	}
	
	public boolean onScreen(MaImage i){
		return i==null? false : area.contains(i.getX() + i.getWidth() / 2, i.getY() + i.getHeight() / 2);
	}
		
	public void center(float targetX, float targetY, boolean instantMoveLeft , boolean instantMoveRight){
		center(targetX, targetY, instantMoveLeft, instantMoveRight, 1.2f);
	}
	
	public void center(float targetX, float targetY, boolean instantMoveLeft , boolean instantMoveRight, float zoom){
		// Each call closes 1/100 of the remaining zoom gap, e.g. 1.0 toward 2.0 becomes 1.01.
		if(firstZoom>-1000f && targetZoom!=(((OrthographicCamera)(gameStage.getCamera())).zoom)) {
			((OrthographicCamera)(gameStage.getCamera())).zoom += 
					(targetZoom - ((OrthographicCamera)(gameStage.getCamera())).zoom)/100;
		}
		// Offset from the camera position to the target, shifted by the center offset.
		moveToX = targetX - gameStage.getCamera().position.x-centerX;
		moveToY = targetY - gameStage.getCamera().position.y-centerY;
		
		// When the target nears a border edge, the move is clamped so the view stays inside the
		// border.
		if(cameraBorder!=null){
			if(targetX-centerX<cameraBorder.x) moveToX = cameraBorder.x+centerX-gameStage.getCamera().position.x-centerX;
			if(targetY-centerY<cameraBorder.y) moveToY = cameraBorder.y+centerY-gameStage.getCamera().position.y-centerY;
			if(centerX+targetX>cameraBorder.x+cameraBorder.width) moveToX = cameraBorder.x-centerX+cameraBorder.width-gameStage.getCamera().position.x-centerX;
			if(centerY+targetY>cameraBorder.y+cameraBorder.height) moveToY = cameraBorder.y-centerY+cameraBorder.height-gameStage.getCamera().position.y-centerY;
		}
		
		if(instantMoveLeft){
			cameraDirection-=cameraSpeedCentering;
			// cameraDirection stays within [-1, 1].
			if(cameraDirection<-1) cameraDirection=-1;
		} else if(instantMoveRight){
			cameraDirection+=cameraSpeedCentering;
			if(cameraDirection>1) cameraDirection=1;
		} else if(cameraDirection>cameraSpeedReCentering){
			cameraDirection-=cameraSpeedReCentering;
		} else if(cameraDirection<-cameraSpeedReCentering){
			cameraDirection+=cameraSpeedReCentering;
		} else {
			// Values within 0.01 of zero snap to zero, so it never oscillates around center.
			cameraDirection=0;
		}
		// At full direction the camera leads the target by 300 units horizontally.
		moveToX+=cameraDirection*300;
		if(moveToX!=0||moveToY!=0) {
			// Eases 1/10 of the gap horizontally and 1/5 vertically per call.
			gameStage.getCamera().position.x += moveToX/10;
			gameStage.getCamera().position.y += moveToY/5;
		}

		// Uses the zoom argument, not the camera's current zoom, minus px/py margins on both
		// sides.
		area.width = MaApp.width*zoom-MaApp.px*2;
		area.height = MaApp.height*zoom-MaApp.py*2;
		area.x = gameStage.getCamera().position.x-area.width/2;
		area.y = gameStage.getCamera().position.y-area.height/2;
		// centerarea is 90% of area, with a 5% margin on each side.
		centerarea.width = area.width*0.9f;
		centerarea.height = area.height*0.9f;
		centerarea.x = area.x+area.width*0.1f/2;
		centerarea.y = area.y+area.height*0.1f/2;

	}	
	
}
