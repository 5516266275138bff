package ixbevik.newton;

import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.sybetra.postprocessing.PostProcessor;
import com.sybetra.postprocessing.effects.Bloom;
import com.sybetra.postprocessing.effects.Colorize;
import com.sybetra.postprocessing.effects.CrtMonitor;
import com.sybetra.postprocessing.effects.Curvature;
import com.sybetra.postprocessing.effects.MotionBlur;
import com.sybetra.postprocessing.effects.Pixelator;
import com.sybetra.postprocessing.effects.Vignette;
import com.sybetra.postprocessing.filters.Blur;
import com.sybetra.postprocessing.filters.CrtScreen;
import com.sybetra.utils.ShaderLoader;

import java.util.HashSet;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaController;
import ixbevik.lib.MaControllerMapping;
import ixbevik.lib.MaControllerSetting;
import ixbevik.lib.MaControllerType;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaSystem;
import ixbevik.lib.TimeLogger;
import ixbevik.lib.simple.Msi;

/**
 * Base game that adds optional full-screen post-processing, box2dLight lighting and controller
 * assignment for local multiplayer.
 */
abstract public class NePlatformerGame extends Msi implements NeIActorReaction{
	
	public MaController controller;
	
	PostProcessor pp;
	public RayHandler rayHandler;
	
	protected boolean ppOnlyBack;
	
	public int multiplayer;
	public MaControllerSetting[] players;
	
	
	public NePlatformerElements elements;
	/**
	 * Resets the level state and builds a new NePlatformerElements. Post-processing is switched to
	 * None for the next level. With None, ppSetEffect does nothing, so the existing processor is
	 * kept, not disposed.
	 */
	public void unloadLevel(){
		postprocessing=NePostProcessing.None;
		ppSetEffect();
		specialZones.clear();
		state.clear();
		stGame.clear();
		grLevel.clear();
		setup();
		float zoom=-1f;
		boolean fixZoom=false;
		// A firstZoom above -1000 counts as set. Its negation becomes the camera zoom before the
		// elements are replaced.
		if (elements!=null && elements.smartcamera!=null && elements.smartcamera.firstZoom>-1000f ){
			((OrthographicCamera)stGame.getCamera()).zoom =-elements.smartcamera.firstZoom;
			fixZoom=true;
			
		}
		
		
		elements=new NePlatformerElements();
		elements.start(this);
		
		// The new smartcamera gets firstZoom -1 only when the old one carried a value.
		if (fixZoom) elements.smartcamera.firstZoom=zoom;
		
		
		
		if (elements!=null & elements.smartcamera!=null){
			elements.smartcamera.cameraBorder=null;
		}
		
	}
	
 
 
	public void ppCreate(){
		// Disposes the previous processor so its resources are released before a new one replaces
		// it.
		if (pp!=null) pp.dispose();
		// Set before the constructor so the effect shaders load from this folder.
		ShaderLoader.BasePath = "shaders/";
		pp = new PostProcessor( false, false, false );
	}
 
	protected NePostProcessing postprocessing;
	boolean ppOn;
	/**
	 * Rebuilds pp with the one effect chosen by postprocessing. When ppOn is false, the mode is
	 * forced to None so render() takes the plain path.
	 */
	public void ppSetEffect(){
		
		if (postprocessing!=NePostProcessing.None){
		if (!ppOn){
			postprocessing=NePostProcessing.None;
		}else{
			ppCreate();
			
			// only the background gets the effect in these modes
			ppOnlyBack=false;
			// The *Background modes share settings with their plain counterparts and differ only
			// in this flag. renderPP then applies them before the game stage is drawn.
			if (	postprocessing==NePostProcessing.GreyscaleBackground ||
				postprocessing==NePostProcessing.BloomBackground ||
				postprocessing==NePostProcessing.BlurBackground ||
				postprocessing==NePostProcessing.BloomGreyscaleBackground ) {
				ppOnlyBack=true;
			}
			
			if (postprocessing==NePostProcessing.PixelingNormal ){
			
				Pixelator effect = new Pixelator( 4, 4 );
			
				
				pp.addEffect( effect );

				}else if (postprocessing==NePostProcessing.ColorizeGameboy){
					final Colorize effect = new Colorize(
							new Color( 0f, 0.5f, 1.0f, 1f),
							new Color( 1f, 0.5f, 0.5f, 1f ),
							new Color( 0f, 0f, 0f, 1f ) );
					pp.addEffect( effect );

								}else if (postprocessing==NePostProcessing.ColorizeGreyscale){
									final Colorize effect = new Colorize(
											new Color( 0.3f, 0.3f, 0.3f, 1f),
											new Color( 0.3f, 0.3f, 0.3f, 1 ),
											new Color( 0.3f, 0.3f, 0.3f, 1f ) );
									pp.addEffect( effect );

										}else if (postprocessing==NePostProcessing.PixelingSaturated){
					Pixelator effect = new Pixelator( 4, 4 );
					pp.addEffect( effect );
					
						}else if (postprocessing==NePostProcessing.PixelingLow){
							Pixelator effect = new Pixelator( 2, 2 );
							pp.addEffect( effect );
					
								}else if (postprocessing==NePostProcessing.PixelingHigh){
									Pixelator effect = new Pixelator( 8, 8 );
									pp.addEffect( effect );


									}else if (postprocessing==NePostProcessing.SlightBloom){
										// Bloom buffers run at a quarter of the screen size, e.g.
										// 1280x720 gives 320x180.
										Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
										effect.setBaseIntesity(0.9f );
										effect.setThreshold(0.75f);
										
										
										
										
		effect.setBloomIntesity(1.2f);
										
										pp.addEffect( effect );

										}else if (postprocessing==NePostProcessing.MotionBlurHeavy){


											MotionBlur mb = new MotionBlur();
											mb.setBlurOpacity(0.9f);
											pp.addEffect(mb);

											}else if (postprocessing==NePostProcessing.MotionBlurUnreal){


												MotionBlur mb = new MotionBlur();
												mb.setBlurOpacity(0.96f);
												pp.addEffect(mb);


												}else if (postprocessing==NePostProcessing.MotionBlurLow){


													MotionBlur mb = new MotionBlur();
													mb.setBlurOpacity(0.65f);
													pp.addEffect(mb);

													}else if (postprocessing==NePostProcessing.MotionBlurNormal){


														MotionBlur mb = new MotionBlur();
														mb.setBlurOpacity(0.8f);
														pp.addEffect(mb);
	
														}else if (postprocessing==NePostProcessing.Fire){

					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.5f);
					effect.setBaseSaturation(1.5f);
					effect.setBloomIntesity(2.5f);
					effect.setBloomSaturation(2.0f);
					pp.addEffect( effect );

				}else if (postprocessing==NePostProcessing.Underwater){

					Vignette effect=new Vignette((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f),false );
					pp.addEffect( effect );
					// The vignette darkening is turned off, so the look comes from the lookup
					// texture rows set below.
					effect.setIntensity(0);
					effect.setSaturation(0);
					effect.setLutTexture(textures.get("back0.png"));
					effect.setLutIndexVal(0, 15);

 
				}else if (postprocessing==NePostProcessing.Shine){
					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.65f);
					effect.setBloomIntesity(2f);	
					pp.addEffect( effect );
	
	
				}else if (postprocessing==NePostProcessing.OldTime){
					Vignette effect=new Vignette((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f),false );
					pp.addEffect( effect );
					effect.setIntensity(0);
					effect.setLutTexture(textures.get("back0.png"));
					effect.setLutIndexVal(0, 16);

				}else if (postprocessing==NePostProcessing.Greyscale || postprocessing==NePostProcessing.GreyscaleBackground){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(1f);
					// Base saturation 0 drains colour from the scene. Threshold 1 limits bloom to
					// full-brightness pixels.
					effect.setBaseSaturation(0f);
					effect.setBloomIntesity(2.0f);
					effect.setBloomSaturation(1.0f);
					pp.addEffect( effect );
					
				}else if (postprocessing==NePostProcessing.BloomGreyscale || postprocessing==NePostProcessing.BloomGreyscaleBackground){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.8f);
					effect.setBaseSaturation(0f);
					effect.setBloomIntesity(2.0f);
					effect.setBloomSaturation(1.0f);
					pp.addEffect( effect );

 
				}else if (postprocessing==NePostProcessing.Oversaturated){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(1f);
					effect.setBaseSaturation(1.5f);
					effect.setBloomIntesity(2.0f);
					effect.setBloomSaturation(1.0f);
					pp.addEffect( effect );


				}else if (postprocessing==NePostProcessing.Lowsaturated){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.5f);
					effect.setBaseSaturation(0.3f);
					effect.setBloomIntesity(1f);
					effect.setBloomSaturation(1.0f);
					pp.addEffect( effect );
	

				}else if (postprocessing==NePostProcessing.Overblown){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					effect.setBaseIntesity(1f );
					effect.setThreshold(0.5f);
					effect.setBaseSaturation(1.5f);
					effect.setBloomIntesity(2.5f);
					effect.setBloomSaturation(2.0f);
					pp.addEffect( effect );


				}else if (postprocessing==NePostProcessing.Bloom || postprocessing==NePostProcessing.BloomBackground){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );
					pp.addEffect( effect );


			}else if (postprocessing==NePostProcessing.BloomSmall){


					Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );

					effect.setBlurAmount( 0.2f );
					effect.setBlurType( Blur.BlurType.Gaussian3x3b );
					effect.setBlurPasses( 1 );

					pp.addEffect(effect);

			}else if (postprocessing==NePostProcessing.BlurBackground){

				Bloom effect=new Bloom((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f) );

				// Threshold 0 sends the whole image into the blur. The low base intensity lets the
				// blurred copy dominate.
				effect.setThreshold(0);

				effect.setBlurPasses(1);
				effect.setBlurType(Blur.BlurType.Gaussian3x3);
				effect.setBlurAmount(1f);
				effect.setBaseIntesity(0.1f);
				
				pp.addEffect(effect);


			}else if (postprocessing==NePostProcessing.CRT){
				// The CRT features are bit flags ORed into one mask.
				int effects = CrtScreen.Effect.PhosphorVibrance.v |
						CrtScreen.Effect.Tint.v |
						CrtScreen.Effect.Scanlines.v |
					 	CrtScreen.Effect.Vignette.v | 
					 	CrtScreen.Effect.TweakContrast.v  |
				 		CrtScreen.Effect.ScanDistortion.v;

				// Unlike the other effects, the CRT pass uses half the screen size, e.g. 1280x720
				// gives 640x360.
				CrtMonitor effect = new CrtMonitor( (int)(Gdx.graphics.getWidth()*0.5f),
						(int)(Gdx.graphics.getHeight()*0.5f), false, false, CrtScreen.RgbMode.ChromaticAberrations, effects );				
				
				effect.setTint(1.0f, 1.0f, 1.0f);


				Curvature cEffect=new Curvature();
				pp.addEffect(cEffect);

				Vignette vEffect=new Vignette((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f),false );
				pp.addEffect(vEffect);


				// Added last, after curvature and vignette.
				pp.addEffect( effect );

			}else if (postprocessing==NePostProcessing.Vignette){
				Vignette effect=new Vignette((int)(Gdx.graphics.getWidth()*0.25f),(int)(Gdx.graphics.getHeight()*0.25f),false );
				pp.addEffect(effect);
				
			}else if (postprocessing==NePostProcessing.Curved){


				Curvature effect=new Curvature();
				pp.addEffect(effect);

			}




		}
		}
	}
	



	public void resume(){
		// Re-binds the processor's GPU resources after the app resumes.
		if (pp!=null) pp.rebind();
	}
	
	public void renderPP(){
		// No clear here while paused; render() clears before it returns.
		if (pause>0)return;
		if (postprocessing!=NePostProcessing.None && pp==null) ppCreate();	
		if (!ppOn){
			postprocessing=NePostProcessing.None;
			
		}else{
			pp.capture();
		 
		 
		    renderClear();
			if ( !manager.update() ){
				// loading
				updateProgress();
			}else{
				// A null font marks the first frame after the asset manager finishes, so the
				// finishing calls run once.
				if ( font == null ){
					updateProgress();
					finishLoading();
					finishedLoading();
				}
				

				
				drawBackground();
				// With ppOnlyBack, only the background is captured when pp renders. The game stage
				// and foreground are drawn on top unprocessed.
				if (postprocessing!=NePostProcessing.None && ppOnlyBack) pp.render();
				
				if (stGame!=null) stGame.draw();
				drawForeground();
				
				// Otherwise everything up to the foreground is processed. The UI stage, elements
				// and lights are always drawn after pp.
				if (!ppOnlyBack) pp.render();
				stage.draw();
				
				if (elements!=null) elements.draw();
				if (rayHandler!=null){
					// scale() changes the camera's combined matrix itself. It stays scaled by
					// MaPhys.multiplier until the camera recomputes it.
					rayHandler.setCombinedMatrix(stGame.getCamera().combined.scale(MaPhys.multiplier,MaPhys.multiplier, 1));
					rayHandler.updateAndRender();
				}
				
				
				
			}

			
		}
	}
	
	public void render(){
		if (pause>0){
			renderClear();
			return;
		}
		 
		TimeLogger.timeLog("beforeRender");
		// Post-processing is used only in the "level" round.
		if (round.equals("level") && postprocessing!=NePostProcessing.None){
			renderPP(); 
			TimeLogger.timeLog("afterRender");
		}else{
			super.render();
			if (elements!=null) elements.draw();   
			
			if (rayHandler!=null){
				rayHandler.setCombinedMatrix(stGame.getCamera().combined.scale(MaPhys.multiplier,MaPhys.multiplier, 1));
				rayHandler.updateAndRender();
			}
			TimeLogger.timeLog("afterRender");
			
		}		
	}

	
	/**
	 * Assigns controller numbers to players of type -1. Mappings used by type-0 players are
	 * reserved first, and every player starts at -1.
	 */
	public void autoControllerNumbers(){
		int i,j;
		// controller numbers already taken
		HashSet<Integer> zaj = new HashSet<Integer>();
		for (i=0;i<multiplayer;i++){
			if (players[i].type==0){
				for (j=0;j<players[i].map.size;j++){
					zaj.add(players[i].map.get(j).controllerNumber);
				}
			}
			players[i].controllerNumber=-1;
		}
		
		// First pass: considers only mappings that are neither on-screen nor keyboard.
		for (i=0;i<multiplayer;i++){
			if (players[i].type==-1){
				for (j=0;j<controller.mappings.size;j++){
					MaControllerMapping m = controller.mappings.get(j);	
					if (!(m.type==MaControllerType.OnScreen || m.type==MaControllerType.Keyboard) && zaj.contains(j)==false){
						zaj.add(j);
						players[i].controllerNumber = j;
					}
				}
			}
		}
		
		for (i=0;i<multiplayer;i++){
			if (players[i].type==-1){
				for (j=0;j<controller.mappings.size;j++){
					MaControllerMapping m = controller.mappings.get(j);	
					// Keyboard mappings qualify here only on desktop. The first free mapping is
					// taken.
					if (! ((m.type==MaControllerType.Keyboard && MaApp.subsystem!=MaSystem.Desktop)) && zaj.contains(j)==false){
						zaj.add(j);
						players[i].controllerNumber = j;
						break;
					}
				}
			}
		}
		
		for (i=0;i<multiplayer;i++){
			if (players[i].type==-1){
				for (j=0;j<controller.mappings.size;j++){
					MaControllerMapping m = controller.mappings.get(j);	
					// On-screen mappings qualify here only on desktop.
					if (! ((m.type==MaControllerType.OnScreen && MaApp.subsystem!=MaSystem.Desktop)) && zaj.contains(j)==false){
						zaj.add(j);
						players[i].controllerNumber = j;
						break;
					}
				}
			}
		}
		
	}
}
