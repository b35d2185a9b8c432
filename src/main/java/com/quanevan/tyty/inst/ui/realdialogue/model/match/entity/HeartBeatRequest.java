package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * The heartbeat the client sends every few seconds while a session runs; header only.
 */
public class HeartBeatRequest extends SimpleRequest {
}
