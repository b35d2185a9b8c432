/*
 * Extends ServiceResponse with a single story payload field.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class StoryResponse extends ServiceResponse {

    public SStoryFull story;
}
