package com.quanevan.service.message.model;

public class SDotsConfirmArgu {
}
