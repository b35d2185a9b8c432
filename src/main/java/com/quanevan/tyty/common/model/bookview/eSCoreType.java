package com.quanevan.tyty.common.model.bookview;

public enum eSCoreType {
    PlayVideo, Record, Practise, attachedAgc, Solvent, Dubbing, CustomTask, Custom, PlayAudio, AgcShow, Play, Listen, AiDialogue, followRead
}
