package ixbevik.lib;

//Kinds of input devices. The ordinal is saved in preferences (MaControllerSetting): new types go at the end.
public enum MaControllerType
{
	Generic,Keyboard,OnScreen,FireTVRemote,AndroidTVRemote
}
