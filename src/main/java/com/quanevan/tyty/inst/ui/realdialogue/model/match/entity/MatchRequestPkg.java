package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * Asks the server to start matching this user with a partner.
 */
public class MatchRequestPkg extends SimpleRequest {

    public MatchRequestPkg() {
        header = new HeaderBase();
        header.st = eSocketType.Start;
    }
}
