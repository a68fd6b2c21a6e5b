#!/bin/sh
# Stand-in for the OpenABK device (test scope, not part of the app): runs device.AbkDevice in a
# network namespace of its own, because the app binds UDP 51234 on all addresses itself.
#   abk-netns.sh up [classpath]   create the namespace and a veth link (host side 10.213.0.1/24,
#                                 device side 10.213.0.2/24), start the device (HTTP 8080);
#                                 without a classpath, compiles stubs/device/device/Abk*.java
#   abk-netns.sh down             stop the device, delete the namespace (and with it the link)
# As root. The app reaches the device by a broadcast to 10.213.0.255 (its Wi-Fi DhcpInfo set to
# 10.213.0.1/255.255.255.0); 255.255.255.255 would leave by the default route instead.
# Environment: ABK_NS (namespace, abkdev), ABK_PORT (8080), ABK_DIR (pid/log/classes, /tmp/abk-device),
# ABK_ARGS (more device arguments, e.g. "--iaw file").
set -e
NS=${ABK_NS:-abkdev}
PORT=${ABK_PORT:-8080}
DIR=${ABK_DIR:-/tmp/abk-device}
HOST_IF=${NS}-h
DEV_IF=${NS}-d

case "$1" in
up)
    command -v ip >/dev/null || { apt-get update && apt-get install -y iproute2; }
    sh "$0" down
    mkdir -p "$DIR"
    CP=$2
    if [ -z "$CP" ]; then
        CP=$DIR/classes
        javac -encoding UTF-8 -d "$CP" "$(dirname "$0")"/device/Abk*.java
    fi
    ip netns add "$NS"
    ip link add "$HOST_IF" type veth peer name "$DEV_IF"
    ip link set "$DEV_IF" netns "$NS"
    ip addr add 10.213.0.1/24 dev "$HOST_IF"
    ip link set "$HOST_IF" up
    ip netns exec "$NS" ip addr add 10.213.0.2/24 dev "$DEV_IF"
    ip netns exec "$NS" ip link set "$DEV_IF" up
    ip netns exec "$NS" ip link set lo up
    # ip netns exec execs the command, so $! is the device's pid.
    ip netns exec "$NS" java -cp "$CP" device.AbkDevice --port "$PORT" $ABK_ARGS > "$DIR/device.log" 2>&1 &
    echo $! > "$DIR/device.pid"
    for i in $(seq 1 100); do
        grep -q "AbkDevice ready" "$DIR/device.log" && exit 0
        kill -0 "$(cat "$DIR/device.pid")" 2>/dev/null || break
        sleep 0.1
    done
    cat "$DIR/device.log" >&2
    echo "device did not start" >&2
    exit 1
    ;;
down)
    if [ -f "$DIR/device.pid" ]; then
        PID=$(cat "$DIR/device.pid")
        kill "$PID" 2>/dev/null || true
        for i in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
        rm -f "$DIR/device.pid"
    fi
    ip netns del "$NS" 2>/dev/null || true
    ip link del "$HOST_IF" 2>/dev/null || true
    ;;
*)
    echo "usage: $0 up [classpath] | down" >&2
    exit 2
    ;;
esac
