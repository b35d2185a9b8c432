package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class GateListResponse extends ServiceResponse {
    /** The book's gates in their order: a gate's index (one-based in the units' list) is its place here plus one. */
    public List<SGate> gates;
}
