#!/usr/bin/env bash
# Stand-in for the head unit's LED device: runs the given command, as root, in a private mount
# namespace where /sys/class is a tmpfs holding an empty plain file tw/misc/led, so what the app
# writes to /sys/class/tw/misc/led lands there and can be read back.
exec unshare -m bash -c 'set -e
mount -t tmpfs led-node /sys/class
mkdir -p /sys/class/tw/misc
: > /sys/class/tw/misc/led
exec "$@"' led-node "$@"
