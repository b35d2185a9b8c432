// Stand-in for Aliyun's VOD player-view demo module: gives the A and B markers of the A-B repeat.
package com.aliyun.vodplayerview.view.interfaces;

import com.aliyun.vodplayerview.view.control.TouchImageView;

public interface LSImageViewMove {

    TouchImageView getmBtnA();

    TouchImageView getmBtnB();
}
