package ixbevik.newton;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import ixbevik.lib.simple.Msi;
import ixbevik.lib.simple.MsiStatus;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

// Handles contacts between arrows, characters, monsters and objects, teleports, level exit,
// and character bubbles.
abstract public class NePlatformerGame extends Msi implements NeIActorReaction {

    public NePlatformerElements elements;
    /**
     * settings is static and shared by every instance.
     */
    public static NeSettings settings = new NeSettings();
    public int multiplayer;

    public void arrowContactBegins(NeElementData d1,
                                   Fixture f, NeElementData d2, Contact contact) {

        // The top and legs fixtures of a monster never react to arrows. Only its other fixtures
        // do.
        if (d2.type == NeElementType.MonsterTop ||
                d2.type == NeElementType.MonsterLegs)
            return;
        // actors of type -100 never follow arrows
        if (d2.actor instanceof NeActorPlus) {
            if (((NeActorPlus) d2.actor).properties.contains(NeProperty.DontFollowArrows))
                return;
            if (((NeActor) d2.actor).type == -100)
                return;
        } else if (d2.actor instanceof NeActor) {
            if (((NeActor) d2.actor).type == -100)
                return;
        }
        for (int i = 0; i < elements.motions.size; i++) {
            NeMotion m = elements.motions.get(i);
            if (m.actor == d2.actor) {
                // While ignoreNext is set, no arrow changes this motion. This method sets the flag
                // but never clears it.
                if (!m.ignoreNext) {
                    // The eye, stop, field, speed and ignore arrows return before arrowCount and
                    // arrowType are reset. They keep the current direction and change only one
                    // setting.
                    if (d1.type == NeElementType.ArrowEye) {
                        m.onlyWhenInEyeSight = true;
                        if (d1.actor instanceof NeWall) {
                            NeWall wall = (NeWall) d1.actor;
                            m.eyeSightPoint.x = wall.x;
                            m.eyeSightPoint.y = wall.y;
                        }
                        return;

                    } else if (d1.type == NeElementType.ArrowStopStop) {
                        m.dirArrows.x = 0;
                        m.dirArrows.y = 0;
                        m.arrowType = NeElementType.ArrowStopStop;
                        return;
                    } else if (d1.type == NeElementType.ArrowField) {
                        m.onlyWhenInField = true;
                        return;
                    } else if (d1.type == NeElementType.ArrowX2) {
                        // Each speed arrow replaces speedMultiplier rather than multiplying it, so
                        // X2 followed by X3 gives 3, not 6.
                        m.speedMultiplier = 2;
                        return;
                    } else if (d1.type == NeElementType.ArrowX3) {
                        m.speedMultiplier = 3;
                        return;
                    } else if (d1.type == NeElementType.ArrowX4) {
                        m.speedMultiplier = 4;
                        return;
                    } else if (d1.type == NeElementType.ArrowD2) {
                        m.speedMultiplier = 0.5f;
                        return;
                    } else if (d1.type == NeElementType.ArrowD3) {
                        m.speedMultiplier = 1 / 3f;
                        return;
                    } else if (d1.type == NeElementType.ArrowD4) {
                        m.speedMultiplier = 1 / 4f;
                        return;
                    } else if (d1.type == NeElementType.ArrowIgnore) {
                        m.ignoreNext = true;
                        return;
                    }
                    m.arrowCount = 0;
                    m.arrowType = d1.type;
                    m.actor.followPhysics = true;

                    // helper keeps the previous direction so the double arrows can compare against
                    // it. It is borrowed from poolOfVectors.
                    Vector2 helper = poolOfVectors.obtain();
                    helper.set(m.dirArrows);

                    NeWall arrow = (NeWall) d1.actor;
                    m.dirArrows.x = 0;
                    m.dirArrows.y = 1;
                    // setAngle keeps the length of (0,1), so dirArrows becomes a unit vector
                    // pointing at arrow.r + 90 degrees.
                    m.dirArrows.setAngle(arrow.r + 90);

                    // For ArrowRound, dirArrows stops holding a direction. It is overwritten with
                    // the arrow's centre point, and dirAngle takes the arrow's rotation.
                    if (d1.type == NeElementType.ArrowRound) {
                        m.dirArrows.x = arrow.x + arrow.width / 2;
                        m.dirArrows.y = arrow.y + arrow.height / 2;
                        m.dirAngle = arrow.r;
                        return;
                    } else if (d1.type == NeElementType.ArrowDouble ||
                            d1.type == NeElementType.ArrowDoubleStop) {
                        // pick whichever of the two arrow directions is closer to the previous one
                        float dist = Math.abs(m.dirArrows.angle() - helper.angle());
                        if (dist > 180)
                            dist = helper.angle() + 360 - m.dirArrows.angle();

                        m.dirArrows.x = 0;
                        m.dirArrows.y = 1;
                        m.dirArrows.setAngle(arrow.r + 90 - 90);

                        float dist2 = Math.abs(m.dirArrows.angle() - helper.angle());
                        if (dist2 > 180)
                            dist2 = helper.angle() + 360 - m.dirArrows.angle();

                        // Example: arrow.r 0 gives candidates of 90 and 0 degrees. With a previous
                        // direction of 80, dist is 10 and dist2 is 80, so the direction goes back
                        // to 90.
                        if (dist2 > dist) {
                            m.dirArrows.x = 0;
                            m.dirArrows.y = 1;
                            m.dirArrows.setAngle(arrow.r + 90);
                        }
                    }

                    poolOfVectors.free(helper);
                }
                return;

            }
        }
        // Coins, collectables and monsters without a motion get a FollowArrows motion, and the
        // contact is handled again. The recursion ends because the loop above now finds that
        // motion. Other actors with no motion are ignored.
        if (d2.actor instanceof NeCoin) {
            addMotion((NeActor) d2.actor, NeMotionType.FollowArrows, 1);
            NeCoin coin = (NeCoin) d2.actor;
            coin.rotator.setVisible(false);
            arrowContactBegins(d1, f, d2, contact);
            return;
        } else if (d2.type == NeElementType.Collectable) {
            addMotion((NeActor) d2.actor, NeMotionType.FollowArrows, 1);
            arrowContactBegins(d1, f, d2, contact);
            return;
        } else if (d2.type == NeElementType.Monster) {
            addMotion((NeActor) d2.actor, NeMotionType.FollowArrows, 1);
            arrowContactBegins(d1, f, d2, contact);
            return;
        }
    }

    public void addMotion(NeActor actor, NeMotionType type, float speed) {
        NeMotion motion = new NeMotion();
        motion.actor = actor;
        motion.type = NeMotionType.FollowArrows;
        motion.speed = 1;
        motion.init();
        elements.motions.add(motion);
        // arrowContactBegins calls this from a contact callback, where Box2D locks the world, so
        // the change from a static body is queued through addToDo instead of done here.
        if (actor.nucleus != null) {
            if (actor.nucleus.body != null)
                if (actor.nucleus.body.getType() == BodyDef.BodyType.StaticBody)
                    addToDo("nucleus:toKinematic", actor);
        }

    }

    public void characterContactLegsBegins(NeElementData d1,
                                           Fixture f, NeElementData d2, Contact contact) {
        if (d2.type == NeElementType.Object) {
            NeCharacter character = (NeCharacter) d1.actor;

            if ((character.idata != null) && (d1.canStandOn(d2, contact))) {
                if (d2.type == NeElementType.Object && d2.actor instanceof NeObject) {
                    if (character.nucleus != null)
                        if (character.nucleus.body != null)
                            if (character.idata != null) {
                                // jumpOn needs touchedEarth below zero and jumps exactly 1000.
                                // Every other state is treated as standing on the object.
                                if (character.idata.touchedEarth < 0 && character.idata.jumps == 1000)
                                    ((NeObject) d2.actor).jumpOn(character);
                                else
                                    ((NeObject) d2.actor).standOn(character);

                                // Disabling the contact lets the character pass through a
                                // SemiTransparent object.
                                if (((NeObject) d2.actor).properties.contains(NeProperty.SemiTransparent))
                                    contact.setEnabled(false);
                            }

                }
            }
        } else if (d2.type == NeElementType.Exit) {
            // The exit only counts while the game is InGame. levelExit also does nothing once the
            // level is FinishedSuccess.
            if (state.status == MsiStatus.InGame) {
                NeCharacter character = (NeCharacter) d1.actor;
                levelExit(character);
            }
        } else if (d2.type == NeElementType.Teleport) {
            NeObject o = (NeObject) d2.actor;
            // -1 marks a teleport without a totarget value. It is logged and nothing else happens.
            int target = o.variables.getInt("totarget", -1);
            NeObject targetObj = null;
            if (target != -1) {
                // If several objects share the same target number, the last one in
                // elements.objects wins.
                for (NeObject obj : elements.objects)
                    if (obj.variables.getInt("target", -1) == target)
                        targetObj = obj;
                if (targetObj == null) {
                    log("teleport error: empty target");
                    return;
                }
                NeCharacter character = (NeCharacter) d1.actor;
                // The destination is stored in variables and applied later by the
                // "character:teleport" to-do, not set on the body inside the contact callback.
                character.variables.put("teleportx", (Float) targetObj.getCenterX());
                character.variables.put("teleporty", (Float) targetObj.getCenterY());
                addToDo("character:teleport", character);
                NeCommonAnimations.playAnimation(
                        targetObj.variables.getCommonAnimation("teleport",
                                NeCommonAnimations.RiseShow), targetObj);
                return;

            } else {
                log("teleport error: no target");
                return;
            }
        }

    }

    /**
     * A living character finishes the level once: every character stops and the finisher gains
     * 1000 points. In multiplayer, a dead character is bubbled and loses 500 points while anyone
     * else lives. Otherwise the level fails.
     */
    public void levelExit(NeCharacter character) {
        if (state.status != MsiStatus.FinishedSuccess) {
            if (!character.isDead) {
                state.status = MsiStatus.FinishedSuccess;
                character.score += 1000;
                updateScore();
                for (NeCharacter ch : elements.characters)
                    ch.stop();

                if (character.animated != null) {

                    character.animated.pushAnimation("exit", false, true, 1000);
                }
                addToDo("level:finished", character);
                // A multiplayer value above 1 selects the multiplayer finish screen.
                if (multiplayer > 1) {
                    showFinishLevelMultiplayer();
                } else {
                    showFinishLevel();
                }
            } else {
                if (multiplayer > 1) {
                    boolean end = true;
                    // The level ends only if every other character is dead too. With a single
                    // player, a dead character at the exit always fails the level.
                    for (NeCharacter character2 : elements.characters)
                        if (character2 != character)
                            if (!character2.isDead)
                                end = false;
                    if (!end) {
                        addCharacterBubble(character);
                        character.score -= 500;
                        // Example: a score of 300 minus 500 is clamped to 0.
                        if (character.score < 0)
                            character.score = 0;
                        updateScore();
                    } else {
                        state.status = MsiStatus.FinishedFailure;
                        showFailLevel();
                    }
                } else {
                    state.status = MsiStatus.FinishedFailure;
                    showFailLevel();
                }
            }
        }
    }

    /**
     * This reverses addCharacterBubble. It restores gravity and element types and removes the two
     * followers stored there, so a bubble must already exist. source is an index into
     * elements.characters.
     */
    public void unBubbleCharacter(NeCharacter character, int source) {
        if (character.nucleus != null) {
            NeNucleusWheeled wheeled = (NeNucleusWheeled) character.nucleus;
            NeElementData data = (NeElementData) wheeled.body.getUserData();
            NeElementData wheeldata = (NeElementData) wheeled.wheel.getUserData();
            wheeled.motor.enableMotor(false);
            wheeled.motor.setMaxMotorTorque(100000);
            wheeled.motor.setMotorSpeed(0);
            wheeled.motor.enableLimit(false);
            wheeled.body.setGravityScale(1);
            wheeled.wheel.setGravityScale(1);
            data.type = NeElementType.Character;
            wheeldata.type = NeElementType.CharacterLegs;
            character.followPhysics = true;
            character.idata.lives = 1;

            NeFollower f1 = (NeFollower) character.variables.get("follower1");
            f1.remove();
            NeFollower f2 = (NeFollower) character.variables.get("follower2");
            f2.remove();

            playSound(NeSoundType.UnBubble, character);
            character.animated.currentPriority = 0;
            character.animated.pushAnimation("jump", false, true);
            character.idata.bubbled = false;
            character.isDead = false;

            // move the revived character onto the one that freed it, copying its motion
            NeCharacter origin = elements.characters.get(source);
            // The origin's velocities are copied so the freed character keeps moving with it. The
            // wheel is then placed on the body position with angle zero.
            if (origin != null) {
                character.setX(origin.getX());
                character.setY(origin.getY());
                character.updateNucleus();
                character.nucleus.body.setLinearVelocity(origin.nucleus.body.getLinearVelocity().x, origin.nucleus.body.getLinearVelocity().y);
                ((NeNucleusWheeled) character.nucleus).wheel.setLinearVelocity(((NeNucleusWheeled) origin.nucleus).wheel.getLinearVelocity().x, ((NeNucleusWheeled) origin.nucleus).wheel.getLinearVelocity().y);
                ((NeNucleusWheeled) character.nucleus).wheel.setAngularVelocity(((NeNucleusWheeled) origin.nucleus).wheel.getAngularVelocity());
                ((NeNucleusWheeled) character.nucleus).wheel.setTransform(character.nucleus.body.getPosition().x, character.nucleus.body.getPosition().y, 0);
            }
            // blinking is raised to 10 only when it is below 2, so a larger running value is kept.
            if (character.idata.blinking < 2)
                character.idata.blinking = 10;
        }
    }

    /**
     * Body and wheel are both marked CharacterBubble with gravity switched off. The bubble images
     * are added even when there is no nucleus.
     */
    public void addCharacterBubble(NeCharacter character) {
        if (character.nucleus != null) {
            NeElementData data = (NeElementData) character.nucleus.body.getUserData();
            NeElementData wheeldata = (NeElementData) ((NeNucleusWheeled) character.nucleus).wheel.getUserData();
            data.type = NeElementType.CharacterBubble;
            wheeldata.type = NeElementType.CharacterBubble;
            NeNucleusWheeled wheeled = (NeNucleusWheeled) character.nucleus;
            wheeled.body.setGravityScale(0);
            wheeled.wheel.setGravityScale(0);
            character.followPhysics = true;
        }


        float wi = character.getWidth();
        float hi = character.getHeight();

        // The bubble side is 0.6 of width plus height. A 40 by 60 character gets a 60 bubble,
        // shifted by -10 and 0 so it is centred on the character.
        float wi2 = (wi + hi) * 0.6f;

        // two bubble images pulsing in opposite phase
        NeFollower follower = ((NeFollower) addImage(new NeFollower(character, 0f, 0f), settings.monstersBubble, 0, 0, 0, wi2, wi2));
        follower.shiftX = (character.getWidth() - wi2) * 0.5f;
        follower.shiftY = (character.getHeight() - wi2) * 0.5f;
        follower.setOriginCenter();
        follower.addAction(forever(sequence(
                scaleTo(0.8f, 0.8f, 100), scaleTo(1.2f, 1.2f, 100))));
        // unBubbleCharacter looks the followers up by these keys.
        character.variables.put("follower1", follower);
        grLevel.addActor(follower);

        NeFollower follower1 = ((NeFollower) addImage(new NeFollower(character, 0f, 0f), settings.monstersBubble, 0, 0, 0, wi2, wi2));
        follower1.shiftX = (character.getWidth() - wi2) * 0.5f;
        follower1.shiftY = (character.getHeight() - wi2) * 0.5f;
        follower1.setOriginCenter();
        follower1.addAction(forever(sequence(
                scaleTo(1.2f, 1.2f, 100), scaleTo(0.8f, 0.8f, 100))));
        character.variables.put("follower2", follower1);
        grLevel.addActor(follower1);

        character.idata.bubbled = true;
    }

    public void characterContactBegins(NeElementData character, Fixture f, NeElementData data) {
        if (data.type == NeElementType.Object) {
            if (character.actor instanceof NeCharacter) {
                NeCharacter actor = (NeCharacter) character.actor;
                if (actor.idata != null)
                    ((NeObject) data.actor).comeInContact((NeCharacter) character.actor);
            }

        } else if (data.type == NeElementType.ActionBarrier) {
            NeWall wall = (NeWall) data.actor;
            if (wall.onmouseover != null)
                execute(wall, wall.onmouseover);

        } else if (data.type == NeElementType.Water) {
            if (character.actor instanceof NeActor) {
                NeActor actor = (NeActor) character.actor;
                if (actor.idata != null) {
                    if (actor.nucleus instanceof NeNucleusWheeled) {
                        NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                        // On a wheeled nucleus only the left1 fixture counts, so one body entering
                        // water raises inWater once, not once per fixture. Because inWater is a
                        // counter, overlapping water areas nest.
                        if (f == wheel.left1) {
                            actor.idata.inWater++;
                            actor.actionSwims();
                            playSound(NeSoundType.WaterStart, actor);
                        }
                    } else {
                        actor.idata.inWater++;
                        actor.actionSwims();
                        playSound(NeSoundType.WaterStart, actor);
                    }
                }
            }
        } else if (data.type == NeElementType.QuickSand) {
            if (character.actor instanceof NeActor) {
                NeActor actor = (NeActor) character.actor;
                if (actor.idata != null) {
                    if (actor.nucleus instanceof NeNucleusWheeled) {
                        NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                        if (f == wheel.left1) {
                            actor.idata.inQuickSand++;
                            actor.actionSwims();
                            playSound(NeSoundType.SandStart, actor);
                        }
                    } else {
                        actor.idata.inQuickSand++;
                        actor.actionSwims();
                        playSound(NeSoundType.SandStart, actor);
                    }
                }
            }
        } else if (character.actor instanceof NeActor) {
            NeActor actor = ((NeActor) character.actor);
            if (actor.nucleus instanceof NeNucleusWheeled) {
                NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                if (f == wheel.left1 && data.type.isSlideWall())
                    wheel.leftTouching1++;
                else if (f == wheel.right1 && data.type.isSlideWall())
                    wheel.rightTouching1++;

                if (f == wheel.left2 && data.type.isSlideWall())
                    wheel.leftTouching2++;
                else if (f == wheel.right2 && data.type.isSlideWall())
                    wheel.rightTouching2++;

                // A side counts as touching only while both its sensors, 1 and 2, touch a slide
                // wall. The sound plays only when that changes from false to true.
                if (wheel.leftTouching1 > 0 && wheel.leftTouching2 > 0) {
                    if (!wheel.leftTouching)
                        playSound(NeSoundType.CharacterHitsWall, actor);
                    wheel.leftTouching = true;
                } else
                    wheel.leftTouching = false;

                if (wheel.rightTouching1 > 0 && wheel.rightTouching2 > 0) {
                    if (!wheel.rightTouching)
                        playSound(NeSoundType.CharacterHitsWall, actor);
                    wheel.rightTouching = true;
                } else
                    wheel.rightTouching = false;
            }
            if (data.type == NeElementType.PlaceHidden) {
                NePlace place = (NePlace) data.actor;
                if (place.elements.size != 0) {
                    place.hideElements();
                    // Alpha is read after hideElements. The sound plays only if the first element
                    // is still fully opaque.
                    if (place.elements.get(0).getColor().a == 1)
                        playSound(NeSoundType.ShowHiddenPassage, place);
                }

            }
        }
    }

    public void characterContactEnds(NeElementData character, Fixture f, NeElementData data) {
        if (data.type == NeElementType.ActionBarrier) {
            NeWall wall = (NeWall) data.actor;
            if (wall.onmouseout != null)
                execute(wall, wall.onmouseout);

        } else if (data.type == NeElementType.Water) {
            if (character.actor instanceof NeActor) {
                NeActor actor = (NeActor) character.actor;
                if (actor.nucleus instanceof NeNucleusWheeled) {
                    NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                    if (f == wheel.left1) {
                        // This must mirror the increment in characterContactBegins, including the
                        // left1 check, or the counter drifts.
                        actor.idata.inWater--;
                        actor.actionSwims();
                    }
                } else {
                    actor.idata.inWater--;
                    actor.actionSwims();
                }
                // The small jump is queued once the last water area is left, when the counter
                // drops to zero or below.
                if (actor.idata.inWater <= 0)
                    addToDo("character:smalljump", actor);
            }
        } else if (data.type == NeElementType.QuickSand) {
            if (character.actor instanceof NeActor) {
                NeActor actor = (NeActor) character.actor;
                if (actor.idata != null) {

                    if (actor.nucleus instanceof NeNucleusWheeled) {
                        NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                        if (f == wheel.left1) {
                            actor.idata.inQuickSand--;
                            actor.actionSwims();
                        }
                    } else {
                        actor.idata.inQuickSand--;
                        actor.actionSwims();
                    }
                }
                // The same rule applies to quicksand: the small jump comes when inQuickSand
                // reaches zero or below.
                if (actor.idata.inQuickSand <= 0)
                    addToDo("character:smalljump", actor);
            }
        } else if (character.actor instanceof NeActor) {
            NeActor actor = ((NeActor) character.actor);
            if (actor.nucleus instanceof NeNucleusWheeled) {
                NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                if (f == wheel.left1 && data.type.isSlideWall())
                    wheel.leftTouching1--;
                else if (f == wheel.right1 && data.type.isSlideWall())
                    wheel.rightTouching1--;

                if (f == wheel.left2 && data.type.isSlideWall())
                    wheel.leftTouching2--;
                else if (f == wheel.right2 && data.type.isSlideWall())
                    wheel.rightTouching2--;

                if (wheel.leftTouching1 > 0 && wheel.leftTouching2 > 0)
                    wheel.leftTouching = true;
                else
                    wheel.leftTouching = false;

                if (wheel.rightTouching1 > 0 && wheel.rightTouching2 > 0)
                    wheel.rightTouching = true;
                else
                    wheel.rightTouching = false;
            }
            if (data.type == NeElementType.PlaceHidden) {
                NePlace place = (NePlace) data.actor;
                if (place.elements.size != 0)
                    place.showElements();
            }
        }
    }

    /**
     * This uses the same side-touching count as characters, but with isWallForMonster and without
     * a sound.
     */
    public void monsterContactBegins(NeElementData character, Fixture f, NeElementData data) {
        if (character.actor instanceof NeActor) {
            NeActor actor = ((NeActor) character.actor);
            if (actor.nucleus instanceof NeNucleusWheeled) {
                NeNucleusWheeled wheel = (NeNucleusWheeled) actor.nucleus;
                if (f == wheel.left1 && data.type.isWallForMonster())
                    wheel.leftTouching1++;
                else if (f == wheel.right1 && data.type.isWallForMonster())
                    wheel.rightTouching1++;

                if (f == wheel.left2 && data.type.isWallForMonster())
                    wheel.leftTouching2++;
                else if (f == wheel.right2 && data.type.isWallForMonster())
                    wheel.rightTouching2++;

                if (wheel.leftTouching1 > 0 && wheel.leftTouching2 > 0)
                    wheel.leftTouching = true;
                else
                    wheel.leftTouching = false;

                if (wheel.rightTouching1 > 0 && wheel.rightTouching2 > 0)
                    wheel.rightTouching = true;
                else
                    wheel.rightTouching = false;
            }

        }
    }

}
