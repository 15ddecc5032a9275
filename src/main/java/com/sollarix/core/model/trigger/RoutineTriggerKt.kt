/*
 * Defines the comparison operator codes for routine triggers, with JvmName fixing the Java facade
 * class name as RoutineTriggerKt.
 */
@file:JvmName("RoutineTriggerKt")

package com.sollarix.core.model.trigger

const val ROUTINE_TRIGGER_OPERATOR_EQUALS = "EQ"
const val ROUTINE_TRIGGER_OPERATOR_NOT_EQUALS = "NEQ"
const val ROUTINE_TRIGGER_OPERATOR_GREATER_THAN = "GT"
const val ROUTINE_TRIGGER_OPERATOR_GREATER_THAN_EQUAL = "GTE"
const val ROUTINE_TRIGGER_OPERATOR_LESS_THAN = "LT"
const val ROUTINE_TRIGGER_OPERATOR_LESS_THAN_EQUAL = "LTE"
