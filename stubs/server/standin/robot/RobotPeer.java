// Stand-in robot peer (part of the stand-in backend world): stands in for the vendor's P2P relay
// and for every robot "robot<rid>" behind it, as the app reaches them through com.briletor.PgLiveLink.
package standin.robot;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * TCP server on 127.0.0.1:port (the app's MyApplication.port[2]) speaking the frames of
 * {@link Frames}. The app connects to a peer id "robot<rid>" (any other id is offline, 0xF2) with
 * the connect parameter [str {"from":"<uid>"}, u8 action, u16 seq], action 1 monitor, 16 call, 17
 * answer a call the robot placed. The robot then answers the app's Cmd requests: monitor [1]/[3],
 * call [16]/[18], answer [17], local video [21]/[20], message [24], motion and reset [0x30, u16],
 * expressions [0x40, u16]; each is acked (0 done, 201 in use, 204 no such command) and logged in
 * {@link #received(int)}. While a monitor or call runs it sends JPEG frames four times a second
 * and a heartbeat [32] every 5 s.
 *
 * <p>Answer modes (per robot, for monitor and call requests from the app): "answer" accepts;
 * "busy" refuses the connect with 0xF4 (or a later request with 201); "refuse" refuses the connect
 * with 0xF3 (or confirms a later request with result 202); "none" accepts the connect and the
 * request but never confirms it, so the app's own 20 s timeout runs. A robot already in a session
 * with another connection refuses with 0xF5 (in a call) or 0xF6 (monitored).
 */
public class RobotPeer {
    private static final List<String> MODES = Arrays.asList(
            Robot.MODE_ANSWER, Robot.MODE_BUSY, Robot.MODE_REFUSE, Robot.MODE_NONE);

    private final int mPort;
    private final Map<Integer, Robot> mRobots = new HashMap<Integer, Robot>();
    private final Set<PeerConnection> mConnections = ConcurrentHashMap.newKeySet();
    private ServerSocket mServer;
    private ScheduledExecutorService mTimer;
    private volatile boolean mRunning;

    public RobotPeer(int port) {
        mPort = port;
    }

    public void start() throws IOException {
        if (mRunning) return;
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(standin.Main.host), mPort));
        mServer = server;
        mTimer = Executors.newScheduledThreadPool(2, r -> {
            Thread t = new Thread(r, "robot-peer-timer");
            t.setDaemon(true);
            return t;
        });
        mRunning = true;
        Thread acceptor = new Thread(this::acceptLoop, "robot-peer-" + mPort);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        if (!mRunning) return;
        mRunning = false;
        try {
            mServer.close();
        } catch (IOException e) {
            // already closed
        }
        for (PeerConnection c : new ArrayList<PeerConnection>(mConnections)) {
            c.close();
        }
        mTimer.shutdownNow();
    }

    /** How robot <rid> answers calls from now on: "answer" (default), "busy", "refuse" or "none". */
    public void setAnswerMode(int rid, String mode) {
        if (!MODES.contains(mode)) {
            throw new IllegalArgumentException("answer mode " + mode);
        }
        robot(rid).setMode(mode);
    }

    /** What robot <rid> received from the app, oldest first, one line per command (e.g. "head up", "call", "hangup"); for tests. */
    public List<String> received(int rid) {
        return robot(rid).received();
    }

    synchronized Robot robot(int rid) {
        Robot robot = mRobots.get(rid);
        if (robot == null) {
            robot = new Robot(rid);
            mRobots.put(rid, robot);
        }
        return robot;
    }

    void remove(PeerConnection c) {
        mConnections.remove(c);
    }

    private void acceptLoop() {
        while (mRunning) {
            try {
                Socket socket = mServer.accept();
                socket.setTcpNoDelay(true);
                PeerConnection c = new PeerConnection(this, socket, mTimer);
                mConnections.add(c);
                Thread t = new Thread(c, "robot-peer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (mRunning) {
                    System.err.println("RobotPeer: accept failed: " + e);
                }
            }
        }
    }
}
