package at.bookworm.widget.segcontrol;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int backgroundSelected=0x7f010003;
        public static final int lineColor=0x7f010002;
        public static final int lineHeightSelected=0x7f010006;
        public static final int lineHeightUnselected=0x7f010005;
        public static final int textDistanceFromLine=0x7f010004;
        public static final int textColorSelected=0x7f010000;
        public static final int textColorUnselected=0x7f010001;
    }
    public static final class color {
        public static final int dark=0x7f050002;
        public static final int gray=0x7f050005;
        public static final int highlight=0x7f050003;
        public static final int highlight1=0x7f050004;
        public static final int light=0x7f050001;
        public static final int normal=0x7f050000;
    }
    public static final class drawable {
        public static final int btn_9patch=0x7f020004;
        public static final int btn_9patch_down=0x7f020005;
        public static final int btn_9patch_left=0x7f020006;
        public static final int btn_9patch_middle=0x7f020007;
        public static final int btn_9patch_right=0x7f020008;
        public static final int btn_9patch_select=0x7f020009;
        public static final int btn_9patch_select_left=0x7f02000a;
        public static final int btn_9patch_select_middle=0x7f02000b;
        public static final int btn_9patch_select_right=0x7f02000c;
        public static final int ic_launcher=0x7f020072;
        public static final int pop_up_9patch=0x7f02008e;
        public static final int t1=0x7f020090;
        public static final int t2=0x7f020091;
        public static final int tab_btn=0x7f020092;
        public static final int tab_current=0x7f020093;
        public static final int tab_left=0x7f020094;
        public static final int tab_right=0x7f020095;
    }
    public static final class id {
        public static final int option1=0x7f080018;
        public static final int option2=0x7f080019;
    }
    public static final class layout {
        public static final int main=0x7f030021;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
    }
    public static final class style {
        public static final int buttonStyle1=0x7f060000;
        public static final int buttonStyle2=0x7f060001;
        public static final int buttonStyle3=0x7f060005;
        public static final int buttonStyleLeft=0x7f060003;
        public static final int buttonStyleMiddle=0x7f060002;
        public static final int buttonStyleRight=0x7f060004;
        public static final int tabStyleLeft=0x7f060006;
        public static final int tabStyleRight=0x7f060007;
    }
    public static final class styleable {
        /** Attributes that can be used with a SegmentedControlButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <tr><th>Attribute</th></tr>
           <tr><td><code>{@link #SegmentedControlButton_backgroundSelected at.bookworm.widget.segcontrol:backgroundSelected}</code></td></tr>
           <tr><td><code>{@link #SegmentedControlButton_lineColor at.bookworm.widget.segcontrol:lineColor}</code></td></tr>
           <tr><td><code>{@link #SegmentedControlButton_lineHeightSelected at.bookworm.widget.segcontrol:lineHeightSelected}</code></td></tr>
           <tr><td><code>{@link #SegmentedControlButton_lineHeightUnselected at.bookworm.widget.segcontrol:lineHeightUnselected}</code></td></tr>
           <tr><td><code>{@link #SegmentedControlButton_textColorSelected at.bookworm.widget.segcontrol:textColorSelected}</code></td></tr>
           <tr><td><code>{@link #SegmentedControlButton_textColorUnselected at.bookworm.widget.segcontrol:textColorUnselected}</code></td></tr>
           <tr><td><code>{@link #SegmentedControlButton_textDistanceFromLine at.bookworm.widget.segcontrol:textDistanceFromLine}</code></td></tr>
           </table>
           @see #SegmentedControlButton_backgroundSelected
           @see #SegmentedControlButton_lineColor
           @see #SegmentedControlButton_lineHeightSelected
           @see #SegmentedControlButton_lineHeightUnselected
           @see #SegmentedControlButton_textColorSelected
           @see #SegmentedControlButton_textColorUnselected
           @see #SegmentedControlButton_textDistanceFromLine
         */
        public static final int[] SegmentedControlButton = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link at.bookworm.widget.segcontrol.R.attr#backgroundSelected}
          attribute's value can be found in the {@link #SegmentedControlButton} array.
          @attr name at.bookworm.widget.segcontrol:backgroundSelected
        */
        public static final int SegmentedControlButton_backgroundSelected = 3;
        /**
          <p>This symbol is the offset where the {@link at.bookworm.widget.segcontrol.R.attr#lineColor}
          attribute's value can be found in the {@link #SegmentedControlButton} array.
          @attr name at.bookworm.widget.segcontrol:lineColor
        */
        public static final int SegmentedControlButton_lineColor = 2;
        /**
          <p>This symbol is the offset where the {@link at.bookworm.widget.segcontrol.R.attr#lineHeightSelected}
          attribute's value can be found in the {@link #SegmentedControlButton} array.
          @attr name at.bookworm.widget.segcontrol:lineHeightSelected
        */
        public static final int SegmentedControlButton_lineHeightSelected = 6;
        /**
          <p>This symbol is the offset where the {@link at.bookworm.widget.segcontrol.R.attr#lineHeightUnselected}
          attribute's value can be found in the {@link #SegmentedControlButton} array.
          @attr name at.bookworm.widget.segcontrol:lineHeightUnselected
        */
        public static final int SegmentedControlButton_lineHeightUnselected = 5;
        /**
          <p>This symbol is the offset where the {@link at.bookworm.widget.segcontrol.R.attr#textColorSelected}
          attribute's value can be found in the {@link #SegmentedControlButton} array.
          @attr name at.bookworm.widget.segcontrol:textColorSelected
        */
        public static final int SegmentedControlButton_textColorSelected = 0;
        /**
          <p>This symbol is the offset where the {@link at.bookworm.widget.segcontrol.R.attr#textColorUnselected}
          attribute's value can be found in the {@link #SegmentedControlButton} array.
          @attr name at.bookworm.widget.segcontrol:textColorUnselected
        */
        public static final int SegmentedControlButton_textColorUnselected = 1;
        /**
          <p>This symbol is the offset where the {@link at.bookworm.widget.segcontrol.R.attr#textDistanceFromLine}
          attribute's value can be found in the {@link #SegmentedControlButton} array.
          @attr name at.bookworm.widget.segcontrol:textDistanceFromLine
        */
        public static final int SegmentedControlButton_textDistanceFromLine = 4;
    };
}
