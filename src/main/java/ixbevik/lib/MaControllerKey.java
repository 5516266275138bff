package ixbevik.lib;

//Logical keys of a controller; MaControllerMapping ties each one to a button, key, axis or on-screen element.
public enum MaControllerKey
{
	A,B,X,Y,Back,Up,Down,Left,Right,Axis1LR,Axis1UD,AxisDpadLR,AxisDpadUD,TriggerL1,TriggerL2,TriggerR1,TriggerR2
}
