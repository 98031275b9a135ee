// Stand-in robot peer (part of the stand-in backend world): the state of one home robot as the
// app's remote-control and call commands see it, standing in for the real robot's firmware.
package standin.robot;

import com.soltetra.peerlink.Cmd;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * One robot "robot<rid>": its answer mode, its pose (head, arms, wheels, expression), which
 * connection holds its one monitor or call session, and the log of what the app sent it. Each
 * motion command moves the pose one step, within the joint's range; the stop commands end the
 * movement without moving it further.
 */
final class Robot {
    static final String MODE_ANSWER = "answer";
    static final String MODE_BUSY = "busy";
    static final String MODE_REFUSE = "refuse";
    static final String MODE_NONE = "none";

    static final int HEAD_PITCH_MAX = 30;
    static final int HEAD_YAW_MAX = 90;
    static final int HEAD_STEP = 15;
    static final int ARM_MAX = 180;
    static final int ARM_STEP = 45;

    private static final String[] EXPRESSIONS = {
            "bored", "illness", "rage", "sad", "sleeping", "smile", "laugh", "default", "talk", "focus",
            "surprise"};
    private static final Color[] EXPRESSION_COLORS = {
            new Color(0x607d8b), new Color(0x8bc34a), new Color(0xd32f2f), new Color(0x3f51b5),
            new Color(0x212121), new Color(0xffb300), new Color(0xff6f00), new Color(0x0288d1),
            new Color(0x00897b), new Color(0x7b1fa2), new Color(0xf06292)};

    final int rid;
    private String mMode = MODE_ANSWER;
    private final List<String> mReceived = new ArrayList<String>();

    /** Degrees: pitch up is positive, yaw right is positive. */
    private int mHeadPitch;
    private int mHeadYaw;
    /** Degrees from hanging down (0) to raised (ARM_MAX). */
    private int mLeftArm;
    private int mRightArm;
    private String mWheels = "stopped";
    private int mExpression = Cmd.S_CMD_EMOTION_DEFAULT;

    private PeerConnection mOwner;
    private boolean mOwnerCall;

    Robot(int rid) {
        this.rid = rid;
    }

    synchronized String mode() {
        return mMode;
    }

    synchronized void setMode(String mode) {
        mMode = mode;
    }

    synchronized void log(String line) {
        mReceived.add(line);
    }

    synchronized List<String> received() {
        return new ArrayList<String>(mReceived);
    }

    /**
     * 0 when c may start a session, else the IPeerLink busy code for the session another
     * connection holds (0xF5 in a call, 0xF6 monitored).
     */
    synchronized int conflict(PeerConnection c) {
        if (mOwner == null || mOwner == c) return 0;
        return mOwnerCall ? 0xF5 : 0xF6;
    }

    synchronized boolean claim(PeerConnection c, boolean call) {
        if (mOwner != null && mOwner != c) return false;
        mOwner = c;
        mOwnerCall = call;
        return true;
    }

    /** Ends c's session if it holds one of that kind; true if it did. */
    synchronized boolean release(PeerConnection c, boolean call) {
        if (mOwner != c || mOwnerCall != call) return false;
        mOwner = null;
        return true;
    }

    synchronized void releaseAll(PeerConnection c) {
        if (mOwner == c) mOwner = null;
    }

    /**
     * Applies a [0x30, u16 body] command and returns its log line, or null when the robot has no
     * such command.
     */
    synchronized String applyBody(int body) {
        switch (body) {
            case Cmd.S_CMD_HEAD_UP:
                moveHead(HEAD_STEP, 0);
                return "head up";
            case Cmd.S_CMD_HEAD_DOWN:
                moveHead(-HEAD_STEP, 0);
                return "head down";
            case Cmd.S_CMD_HEAD_LEFT:
                moveHead(0, -HEAD_STEP);
                return "head left";
            case Cmd.S_CMD_HEAD_RIGHT:
                moveHead(0, HEAD_STEP);
                return "head right";
            case Cmd.S_CMD_HEAD_UP_LEFT:
                moveHead(HEAD_STEP, -HEAD_STEP);
                return "head up-left";
            case Cmd.S_CMD_HEAD_UP_RIGHT:
                moveHead(HEAD_STEP, HEAD_STEP);
                return "head up-right";
            case Cmd.S_CMD_HEAD_DOWN_LEFT:
                moveHead(-HEAD_STEP, -HEAD_STEP);
                return "head down-left";
            case Cmd.S_CMD_HEAD_DOWN_RIGHT:
                moveHead(-HEAD_STEP, HEAD_STEP);
                return "head down-right";
            case Cmd.S_CMD_HEAD_STOP:
                return "head stop";
            case Cmd.S_CMD_HEAD_TURN_STOP:
                return "head turn stop";
            case Cmd.S_CMD_LEFTHAND_UP:
                mLeftArm = clamp(mLeftArm + ARM_STEP, 0, ARM_MAX);
                return "left arm up";
            case Cmd.S_CMD_LEFTHAND_DOWN:
                mLeftArm = clamp(mLeftArm - ARM_STEP, 0, ARM_MAX);
                return "left arm down";
            case Cmd.S_CMD_RIGHTHAND_UP:
                mRightArm = clamp(mRightArm + ARM_STEP, 0, ARM_MAX);
                return "right arm up";
            case Cmd.S_CMD_RIGHTHAND_DOWN:
                mRightArm = clamp(mRightArm - ARM_STEP, 0, ARM_MAX);
                return "right arm down";
            case Cmd.S_CMD_LEFT_ARM_STOP:
                return "left arm stop";
            case Cmd.S_CMD_RIGHT_ARM_STOP:
                return "right arm stop";
            case Cmd.S_CMD_GOFRONT:
                mWheels = "forward";
                return "move forward";
            case Cmd.S_CMD_GOLEFT:
                mWheels = "left";
                return "turn left";
            case Cmd.S_CMD_GORIGHT:
                mWheels = "right";
                return "turn right";
            case Cmd.S_CMD_GOBACK:
                mWheels = "back";
                return "move back";
            case Cmd.S_CMD_GOFRONT_BYSTEP:
                mWheels = "stopped";
                return "step forward";
            case Cmd.S_CMD_WHEEL_STOP:
                mWheels = "stopped";
                return "wheels stop";
            case Cmd.S_CMD_STOPALL:
                mWheels = "stopped";
                return "stop all";
            case Cmd.S_CMD_RESET:
                reset();
                return "reset";
            case Cmd.S_CMD_SUPER_RESET:
                reset();
                return "super reset";
            default:
                return applyExpression(body);
        }
    }

    /**
     * Applies a [0x40, u16 order] sub-command (the app sends expressions this way) and returns its
     * log line, or null when the robot has no such order.
     */
    synchronized String applyOrder(int order) {
        return applyExpression(order);
    }

    private String applyExpression(int code) {
        int index = code - Cmd.S_CMD_EMOTION_BORED;
        if (index < 0 || index >= EXPRESSIONS.length) return null;
        mExpression = code;
        return "expression " + EXPRESSIONS[index];
    }

    private void moveHead(int pitch, int yaw) {
        mHeadPitch = clamp(mHeadPitch + pitch, -HEAD_PITCH_MAX, HEAD_PITCH_MAX);
        mHeadYaw = clamp(mHeadYaw + yaw, -HEAD_YAW_MAX, HEAD_YAW_MAX);
    }

    private void reset() {
        mHeadPitch = 0;
        mHeadYaw = 0;
        mLeftArm = 0;
        mRightArm = 0;
        mWheels = "stopped";
        mExpression = Cmd.S_CMD_EMOTION_DEFAULT;
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }

    /**
     * One camera frame as a JPEG: the background shows the expression, the disc the head's
     * direction, the side bars the arms, the bottom marker the wheels, and a stripe that moves
     * with frameNo tells frames apart.
     */
    synchronized byte[] renderJpeg(int width, int height, int frameNo) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(EXPRESSION_COLORS[mExpression - Cmd.S_CMD_EMOTION_BORED]);
            g.fillRect(0, 0, width, height);

            int r = height / 6;
            int cx = width / 2 + mHeadYaw * (width / 2 - r) / HEAD_YAW_MAX;
            int cy = height / 3 - mHeadPitch * (height / 3 - r) / HEAD_PITCH_MAX;
            g.setColor(Color.WHITE);
            g.fillOval(cx - r, cy - r, 2 * r, 2 * r);

            int barWidth = width / 12;
            int barBase = height * 3 / 4;
            int leftHeight = 4 + (height / 2) * mLeftArm / ARM_MAX;
            int rightHeight = 4 + (height / 2) * mRightArm / ARM_MAX;
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(width / 8, barBase - leftHeight, barWidth, leftHeight);
            g.fillRect(width * 7 / 8 - barWidth, barBase - rightHeight, barWidth, rightHeight);

            int mark = width / 10;
            int mx = width / 2 - mark / 2;
            int my = height - mark - 4;
            if ("forward".equals(mWheels)) my -= mark / 2;
            else if ("back".equals(mWheels)) my += mark / 2 - 2;
            else if ("left".equals(mWheels)) mx -= mark;
            else if ("right".equals(mWheels)) mx += mark;
            g.setColor("stopped".equals(mWheels) ? Color.GRAY : Color.GREEN);
            g.fillRect(mx, my, mark, mark);

            g.setColor(Color.BLACK);
            g.fillRect((frameNo * 4) % width, 0, 2, height / 20 + 1);
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(8192);
        if (!ImageIO.write(image, "jpg", bos)) {
            throw new IOException("no JPEG writer");
        }
        return bos.toByteArray();
    }
}
