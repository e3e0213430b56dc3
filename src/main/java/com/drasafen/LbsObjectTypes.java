package com.drasafen;

/**
 * Kinds of LBS objects on the map; the ordinal is sent to native code, in the order of the
 * PLATFORM_CALLBACK_LBS_OBJECT_TYPE_* block of AndroidToCProject.
 */
public enum LbsObjectTypes {
	LBS_OBJECT_TYPE_HOME,
	LBS_OBJECT_TYPE_ROLE,
	LBS_OBJECT_TYPE_TASK_NPC,
	LBS_OBJECT_TYPE_SUPPLY_SITE,
	LBS_OBJECT_TYPE_NPC,
	LBS_OBJECT_TYPE_OTHER_ROLE,
	LBS_OBJECT_TYPE_FOOD_ITEM,
}
