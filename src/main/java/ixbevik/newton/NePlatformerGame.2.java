package ixbevik.newton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaApp;
import ixbevik.lib.MaController;
import ixbevik.lib.MaControllerKey;
import ixbevik.lib.MaControllerMapping;
import ixbevik.lib.MaControllerSetting;
import ixbevik.lib.MaControllerType;
import ixbevik.lib.MaImage;
import ixbevik.lib.TimeLogger;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiStatus;

public abstract class NePlatformerGame extends Msi implements NeIActorReaction {
    public MaController controller;
    public NePlatformerElements elements;
    public int multiplayer;
    int touchpause;
    float fpsAverage;
    long fpsTimes;
    boolean ppOn;
    public int waitingForButton;
    public int waitingForButtonPlayer;
    public int waitingForButtonNr;
    public int waitingForButtonCounter;
    public MaControllerSetting[] players;

    /**
     * While touchpause is positive, each call only refreshes the controller and lowers the counter
     * by one; no input reaches the game.
     */
    @Override
    public void touch () {
        
        if (touchpause > 0) {
            if (controller != null) controller.fullupdate(this);
            touchpause--;
        } else {
        
        // Runs even when there is no controller.
        interfaceTouched();
        if (controller != null) {
        controller.fullupdate(this);
        // Outside level play, touchDefault handles input unless a key capture is pending. During a
        // capture only a fresh Back press (value 1) acts, and it leaves at once.
        if (state.status != MsiStatus.InGame || !round.equals("level")) {
            if (waitingForButton == 0) {
                if (touchDefault()) return;
            } else {
                if (controller.getButton(MaControllerKey.Back)==1) { 
                    back();
                    return;
                }
            }
            
        }
        
        if (round.equals("level") && state.status == MsiStatus.InGame) {
            boolean clicked2 = false;
            for (int i=0; i<multiplayer; i++) {
                // Type -1 uses the fixed layout; any other type reads the player's own map.
                if (players[i].type == -1) {
                    
                    // Single player reads the controller without an index.
                    if ( multiplayer == 1 && i == 0) {
                        
                        //Read controller inputs
                        
                        if (!touchFlyReaction(elements.characters.get(0))) { 
                            // Digital buttons win over the analog stick. The stick counts only
                            // past 0.2 in either direction, and its size becomes the walk
                            // strength.
                            if (controller.getButton(MaControllerKey.Right) > 0) {
                                elements.characters.get(0).move(NeMoveType.WalkRight,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1LR) > 0.2f) {
                                elements.characters.get(0).move(NeMoveType.WalkRight,this,controller.getAxis(MaControllerKey.Axis1LR));
                                clicked2 = true;
                            } else if (controller.getButton(MaControllerKey.Left) > 0)  {
                                elements.stats.wentLeft=true;
                                elements.characters.get(0).move(NeMoveType.WalkLeft,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1LR) < -0.2f) {
                                elements.stats.wentLeft=true;
                                elements.characters.get(0).move(NeMoveType.WalkLeft,this,-controller.getAxis(MaControllerKey.Axis1LR));
                                clicked2 = true;
                            }
                            // Down is tested before Up here, and a negative Axis1UD means down.
                            if (controller.getButton(MaControllerKey.Down) > 0) {
                                elements.characters.get(0).move(NeMoveType.WalkDown,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1UD) < -0.2f) {
                                elements.characters.get(0).move(NeMoveType.WalkDown,this,-controller.getAxis(MaControllerKey.Axis1UD));
                                clicked2 = true;
                            } else if (controller.getButton(MaControllerKey.Up) > 0)  {
                                elements.characters.get(0).move(NeMoveType.WalkUp,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1UD) > 0.2f) {
                                elements.characters.get(0).move(NeMoveType.WalkUp,this,controller.getAxis(MaControllerKey.Axis1UD));
                                clicked2 = true;
                            }
                        
                            
                        } else {
                            // When touchFlyReaction returns true, stick and buttons are skipped,
                            // and so is the idle move below.
                            clicked2 = true;
                        }
                        // Idle move only when no direction was applied: NoButton if both A and B
                        // are below 0, otherwise NoMove.
                        if (!clicked2) {
                            if (controller.getButton(MaControllerKey.A) < 0 && controller.getButton(MaControllerKey.B) < 0) {
                                elements.characters.get(0).move(NeMoveType.NoButton,this,0);            
                            } else {
                                elements.characters.get(0).move(NeMoveType.NoMove,this,0);
                            }
                        }
                        
                        
                        // Button values: 1 sends the press move and sets the stats flag, above 1
                        // the held move, and 0 the release move. A negative value sends nothing.
                        if (controller.getButton(MaControllerKey.A)==1) {
                            elements.stats.jumped=true;
                            elements.characters.get(0).move(NeMoveType.JumpUp,this,0);
                        } else if (controller.getButton(MaControllerKey.A)>1) {
                            elements.characters.get(0).move(NeMoveType.JumpHeld,this,0);
                        } else if (controller.getButton(MaControllerKey.A)==0) {
                            elements.characters.get(0).move(NeMoveType.UnJump,this,0);
                        }    
                        if (controller.getButton(MaControllerKey.B)==1) {
                            elements.stats.hit=true;
                            elements.characters.get(0).move(NeMoveType.Hit,this,0);
                        } else if (controller.getButton(MaControllerKey.B)>1) {
                            elements.characters.get(0).move(NeMoveType.HitHeld,this,0);
                        } else if (controller.getButton(MaControllerKey.B)==0) {
                            elements.characters.get(0).move(NeMoveType.UnHit,this,0);
                        }
                    
                    } else {
                    //Multiplayer
                        if (players[i].controllerNumber < controller.mappings.size) {
                            
                            if (controller.mappings.get(players[i].controllerNumber).type == MaControllerType.OnScreen && !touchFlyReaction(elements.characters.get(i))) { 
                                clicked2 = true;
                            } else {
                            
                            if (controller.getButton(MaControllerKey.Right,players[i].controllerNumber) > 0) {
                                elements.characters.get(i).move(NeMoveType.WalkRight,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber) > 0.2f) {
                                elements.characters.get(i).move(NeMoveType.WalkRight,this,controller.getAxis(MaControllerKey.Axis1LR));
                                clicked2 = true;
                            } else if (controller.getButton(MaControllerKey.Left, players[i].controllerNumber) > 0)  {
                                elements.stats.wentLeft=true;
                                elements.characters.get(i).move(NeMoveType.WalkLeft,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber) < -0.2f) {
                                elements.stats.wentLeft=true;
                                elements.characters.get(i).move(NeMoveType.WalkLeft,this,-controller.getAxis(MaControllerKey.Axis1LR));
                                clicked2 = true;
                            }
                            if (controller.getButton(MaControllerKey.Up,players[i].controllerNumber) > 0) {
                                elements.characters.get(i).move(NeMoveType.WalkUp,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1UD,players[i].controllerNumber) > 0.2f) {
                                elements.characters.get(i).move(NeMoveType.WalkUp,this,controller.getAxis(MaControllerKey.Axis1UD));
                                clicked2 = true;
                            } else if (controller.getButton(MaControllerKey.Down,players[i].controllerNumber) > 0)  {
                                elements.characters.get(i).move(NeMoveType.WalkDown,this,1);
                                clicked2 = true;
                            } else if (controller.getAxis(MaControllerKey.Axis1UD,players[i].controllerNumber) < -0.2f) {
                                elements.characters.get(i).move(NeMoveType.WalkDown,this,-controller.getAxis(MaControllerKey.Axis1UD));
                                clicked2 = true;
                            }
                            }
                            if (!clicked2) {
                                if (controller.getButton(MaControllerKey.A,players[i].controllerNumber) < 0 && controller.getButton(MaControllerKey.B,players[i].controllerNumber) < 0) {
                                    elements.characters.get(i).move(NeMoveType.NoButton,this,0);            
                                } else {
                                    elements.characters.get(i).move(NeMoveType.NoMove,this,0);
                                }
                            }
                        
                       
                            if (controller.getButton(MaControllerKey.A,players[i].controllerNumber)==1) {
                                elements.stats.jumped=true;
                                elements.characters.get(i).move(NeMoveType.JumpUp,this,0);
                            } else if (controller.getButton(MaControllerKey.A,players[i].controllerNumber)>1) {
                                elements.characters.get(i).move(NeMoveType.JumpHeld,this,0);
                            } else if (controller.getButton(MaControllerKey.A,players[i].controllerNumber)==0) {
                                elements.characters.get(i).move(NeMoveType.UnJump,this,0);
                            }   
                            if (controller.getButton(MaControllerKey.B,players[i].controllerNumber)==1) {
                                elements.stats.hit=true;
                                elements.characters.get(i).move(NeMoveType.Hit,this,0);
                            } else if (controller.getButton(MaControllerKey.B,players[i].controllerNumber)>1) {
                                elements.characters.get(i).move(NeMoveType.HitHeld,this,0);
                            } else if (controller.getButton(MaControllerKey.B,players[i].controllerNumber)==0) {
                                elements.characters.get(i).move(NeMoveType.UnHit,this,0);
                            }    
                        
                        }
                
                    }
            
            
            } else {
                // Custom Key Setup
                
                float l = players[i].map.get(0).value(controller,true);
                float r = players[i].map.get(1).value(controller,true);
                float u = players[i].map.get(2).value(controller,true);
                float d = players[i].map.get(3).value(controller,true);
                int jump = players[i].map.get(4).check(controller);
                int hit = players[i].map.get(5).check(controller);
                    
                // Map slots 0 to 3 are left, right, up and down, 4 is jump and 5 is hit. These are
                // separate checks, not an else-if chain, so opposite directions can both move the
                // character in one call.
                if (l != 0) {
                    elements.characters.get(i).move(NeMoveType.WalkLeft,this,l);
                    clicked2 = true;
                    elements.stats.wentLeft=true;
                }
                if (r != 0) {
                    elements.characters.get(i).move(NeMoveType.WalkRight,this,r);
                    clicked2 = true;
                }
                if (u != 0) {
                    elements.characters.get(i).move(NeMoveType.WalkUp,this,u);
                    clicked2 = true;
                }
                if (d != 0) {
                    elements.characters.get(i).move(NeMoveType.WalkDown,this,d);
                    clicked2 = true;
                }
                if (!clicked2) {
                    if (jump < 0 && hit < 0) {
                        elements.characters.get(i).move(NeMoveType.NoButton,this,0);            
                    } else {
                        elements.characters.get(i).move(NeMoveType.NoMove,this,0);
                    }
                }
                        
                        
                if (jump==1) {
                    elements.stats.jumped=true;
                    elements.characters.get(i).move(NeMoveType.JumpUp,this,0);
                } else if (jump>1) {
                    elements.characters.get(i).move(NeMoveType.JumpHeld,this,0);
                } else if (jump==0) {
                    elements.characters.get(i).move(NeMoveType.UnJump,this,0);
                }    
                if (hit==1) {
                    elements.stats.hit=true;
                    elements.characters.get(i).move(NeMoveType.Hit,this,0);
                } else if (hit>1) {
                    elements.characters.get(i).move(NeMoveType.HitHeld,this,0);
                } else if (hit==0) {
                    elements.characters.get(i).move(NeMoveType.UnHit,this,0);
                }
                    
            }
                    
                    
                    
                
            }
            } else if (round.startsWith("options")) {
                
                // Binds the first input found: controllers in mapping order, buttons before axes
                // on each one, and keyboard keys for keyboard-based mappings. It returns at once,
                // so one binding at most is stored per call.
                if (waitingForButton==1) {
                    for (int i=0; i<controller.mappings.size; i++) {
                        MaControllerMapping m = controller.mappings.get(i);
                        if (m.controller != null && !m.keyboardBased) {
                            int nr=0;
                            for (nr = 0; nr<254; nr++) {
                                if (m.controller.getButton(nr)) {
                                    // waitingForButtonPlayer counts from 1, so player 1 is
                                    // players[0]. Stored types are 1 for a key, 2 for a button and
                                    // 3 for an axis.
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).buttonCode=nr;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerNumber=i;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerType=m.type;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).direction=1;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).type=2;
                                    controllerInitSetupFound();
                                    return;
                                }
                            }
                            // An axis counts only at full deflection, and its sign becomes the
                            // direction: 1 for positive, -1 for negative.
                            for (nr = 0; nr<254; nr++) {
                                if (m.controller.getAxis(nr)>=1) {
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).buttonCode=nr;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerNumber=i;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerType=m.type;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).direction=1;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).type=3;
                                    controllerInitSetupFound();
                                    return;
                                }
                                if (m.controller.getAxis(nr)<=-1) {
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).buttonCode=nr;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerNumber=i;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerType=m.type;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).direction=-1;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).type=3;
                                    controllerInitSetupFound();
                                    return;
                                }
                            }
                        } else if (m.keyboardBased) {
                            int nr=0;
                            for (nr = 0; nr<256; nr++) {
                                if (Gdx.input.isKeyPressed(nr)) {
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).buttonCode=nr;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerNumber=i;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).controllerType=m.type;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).direction=1;
                                    players[waitingForButtonPlayer-1].map.get(waitingForButtonNr).type=1;
                                    controllerInitSetupFound();
                                    return;
                                }
                            }
                        }
                    
                    }
                }
                
            } else if (round.equals("selectportrait") && multiplayer > 1) {
                boolean any = false;
                for (int i=0; i<multiplayer; i++) {

                	 if (players[i].type == -1) {
                    
                    if (players[i].controllerNumber < controller.mappings.size) {
                        
                        // Buttons step the portrait once per release (value 0). A stick past 0.9
                        // steps it on every call while held.
                        if (controller.getButton(MaControllerKey.Right,players[i].controllerNumber) == 0) {
                            players[i].portrait++;
                            any=true;
                        } else if( controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber) > 0.9f) {
                            players[i].portrait++;
                            any=true;
                        } else if ( controller.getButton(MaControllerKey.Left,players[i].controllerNumber) == 0)  {
                            players[i].portrait--;
                            any=true;
                        } else if (controller.getAxis(MaControllerKey.Axis1LR,players[i].controllerNumber) < -0.9f) {
                            players[i].portrait--;
                            any=true;
                        }
                        if (controller.getButton(MaControllerKey.A,players[i].controllerNumber)==0) {
                            players[i].ready = !players[i].ready;
                            any=true;
                        }
                        // A and B both toggle ready, so releasing both in the same call leaves
                        // ready unchanged.
                        if (controller.getButton(MaControllerKey.B,players[i].controllerNumber)==0) {
                            players[i].ready = !players[i].ready;
                            any=true;
                        }
                    }
                	 } else {
                         // Custom maps use the same release rule: slot 0 steps the portrait down,
                         // slot 1 up, and slots 4 and 5 toggle ready.
                         float l = players[i].map.get(0).check(controller);
                         float r = players[i].map.get(1).check(controller);
                         int jump = players[i].map.get(4).check(controller);
                         int hit = players[i].map.get(5).check(controller);
                                 
                             if (l == 0) {
                            	 players[i].portrait--;
                                 any=true;
                             }
                             if (r == 0) {
                            	 players[i].portrait++;
                                 any=true;
                             }
                             if (jump==0) {
                                 players[i].ready = !players[i].ready;
                                 any = true;
                             }
                             if (hit==0) {
                            	 players[i].ready = !players[i].ready;
                                 any = true;
                             }
                             
                	 }
                
            }
                 // Refreshed only when some player's portrait or ready state changed in this call.
                 if (any) {
                     refreshPortraits();
                	
                }
            }
        }
        }
    }
    
    public void refreshPortraits() {
		
	}

	/**
	 * Adds two looping actions that run side by side. QuickSand pulses height to 1.05 and alpha
	 * between 0.85 and 0.95. Every other field pulses alpha between 0.45 and 0.55 with the same
	 * scale pulse. Each step lasts 60 seconds, so one full cycle takes 120.
	 */
	public void actionSetupField(MaImage actor, NeFieldType type) {
        if (type == NeFieldType.QuickSand) {
            actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1f,1.05f,60f),Actions.scaleTo(1f,1f,60f))));
            actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.85f,60f),Actions.alpha(0.95f,60f))));
        } else {
            actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.55f,60f),Actions.alpha(0.45f,60f))));
            actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1f,1.05f,60f),Actions.scaleTo(1f,1f,60f))));
        }
    }
    
    public void averageFPS() {
        // The first 100 frames are not sampled.
        if (frame>100) {
            // Running mean with fpsTimes as the sample count. Example: average 60 over 10 samples,
            // new reading 30, gives (600 + 30) / 11 ≈ 57.3.
            fpsAverage=(fpsAverage*fpsTimes+MaApp.lastFpsCount)/(fpsTimes+1);
            fpsTimes++;
            // After 201 samples the count drops to 10, so the old average weighs like 10 samples
            // and newer readings can move it. Later checks come every 191 samples.
            if (fpsTimes>200) {
                fpsTimes=10;
                
                // The gap between 28 and 50 leaves ppOn unchanged, so it does not flip back and
                // forth around one threshold. Turning it on also needs realwi above 400.
                if (fpsAverage>50) {
                    if (MaApp.realwi>400) ppOn=true;
                } else if (fpsAverage<28) {
                    if (ppOn) ppOn=false;
                }
                
            }
            
        }
    }
    
    public void setQuality() {
        
    }
    
    /**
     * While pause is positive, each update only decrements it and skips everything else, including
     * super.update.
     */
    @Override
    public void update (long frame, int dropped) {
        if (pause>0) pause--; else {
        TimeLogger.timeLog("beforeUpdate");
        super.update(frame, dropped);
        // Elements and time advance only when not Paused; FPS averaging and key capture still run
        // while paused.
        if (state.status != MsiStatus.Paused ) {
            
            elements.update();
            updateTime();
        } 
        TimeLogger.timeLog("afterElements&Update");
        // Only ticks with no dropped frames feed the FPS average.
        if (dropped==0) averageFPS();
        
        // Countdown before key capture. Each update with nothing pressed on any controller lowers
        // waitingForButton by one; any pressed button, full-deflection axis or key returns early,
        // so the count holds until everything is released. Capture in touch() only starts at 1, so
        // a key still held from opening the prompt is not taken as the new binding.
        if (waitingForButton > 1) {
            log(waitingForButton+":"+waitingForButtonCounter);
            waitingForButtonCounter++;
            // Gives up after 300 updates: waitingForButton and the counter both return to 0 and
            // the current screen is reopened.
            if (waitingForButtonCounter>300) {
                waitingForButton=0;
                waitingForButtonCounter = 0;
                openScreen(round);
            } else {
                
                boolean wait = false;
                    for (int i=0; i<controller.mappings.size; i++) {
                        MaControllerMapping m = controller.mappings.get(i);
                        if (m.controller != null && !m.keyboardBased) {
                            
                            
                            log("controller:"+i);
                            int nr=0;
                            for (nr = 0; nr<254; nr++) {
                                if (m.controller.getButton(nr)) {
                                    log("a"+""+nr);
                                    return;
                                }
                            }
                            for (nr = 0; nr<254; nr++) {
                                if (m.controller.getAxis(nr)>=1) {
                                    log("b"+nr+" value:"+m.controller.getAxis(nr));
                                    return;
                                }
                                if (m.controller.getAxis(nr)<=-1) {
                                    log("c"+nr);
                                    return;
                                }
                            }
                        } else if (m.keyboardBased) {
                            int nr=0;
                            for (nr = 0; nr<256; nr++) {
                                if (Gdx.input.isKeyPressed(nr)) {
                                    return;
                                }
                            }
                        }
                    }
                    if (!wait) waitingForButton--;
                
                
            }
        }
        
        
        }
    }
    
    /**
     * Always unloads first, even when no level is opened. A level above 54 opens the selectlevel7
     * screen instead of loading.
     */
    @Override public void openLevel(char episode, int number) { 
        unloadLevel();
        if (state.level>54) {
            openScreen("selectlevel7");
        } else {
        super.openLevel(episode, number);
        ((NeLevelLoader)levelloader).parenttitlecounter.clear();
        }
    }
    
}
