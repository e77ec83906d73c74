#!/usr/bin/env bash
# Starts the server stand-in on 127.0.0.1:18080 and the app in the MicroEmulator window.
# HEADLESS=1 runs the emulator without a window; PIM_VCARD_FILE names the phone's address book.
set -e
cd "$(dirname "$0")"
[ -f target/mobackup.jar ] || mvn -B -q package -DskipTests
L=target/lib
java -cp target/mobackup-stubs.jar standin.ServerStandIn 18080 &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
MAIN=org.microemu.app.Main
[ -z "$HEADLESS" ] || MAIN=org.microemu.app.Headless
java -Dpim.vcard.file="${PIM_VCARD_FILE:-$HOME/.microemulator/contacts.vcf}" \
	-Dmicroedition.pim.version=1.0 -Dmicroedition.wma.version=1.0 \
	-cp $L/microemulator-2.0.4.jar:$L/microemu-jsr-75-2.0.4.jar:target/mobackup-stubs.jar \
	$MAIN --impl org.microemu.cldc.file.FileSystem target/MoBackup.jad "$@"
