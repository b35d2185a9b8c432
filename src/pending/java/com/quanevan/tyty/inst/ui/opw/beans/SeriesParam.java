package com.quanevan.tyty.inst.ui.opw.beans; public class SeriesParam { }
