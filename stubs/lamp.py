#!/usr/bin/env python3
"""Stand-in for the lamp inside each speaker, on the MQTT broker (Debian's mosquitto, reached
through mosquitto_sub and mosquitto_pub). It listens on AiSpeaker/+/update, applies what the app
publishes there (switch, brightness, colorTemperature, color, AiLampScene, controlModel, BLEOnOff,
update, reset) to that lamp's state, and publishes the resulting status array on
AiSpeaker/<ID>/status, retained, so that an app subscribing later reads the lamp's current state.
A lamp that is offline applies nothing. Tests drive the lamp's own side through the control topic
_stub/lamp: {"device": ID, "online": "0"|"1"} plugs it in or out, {"device": ID, "BLEOnOff": "1"}
switches its Bluetooth from the lamp's side, {"device": ID, "update_fails": true} makes its next
update fail, and {"kick": USER} sends {"action": "kick"} on ucenter/USER/action as the account
server does. Each lamp's state is written to run/lamp.json for tests to read."""
import json
import os
import signal
import subprocess
import sys
import threading
import time

SCENES = {  # scene -> (brightness, colorTemperature, color)
    'night_lamp': ('10', '0', '255:147:41'), 'reading_lamp': ('80', '60', '255:255:255'),
    'daylight_lamp': ('100', '100', '255:255:251'), 'candle_lamp': ('30', '0', '255:147:41'),
    'rainbow_lamp': ('60', '50', '255:00:00'), 'romantic_lamp': ('40', '20', '255:105:180'),
    'music_lamp': ('60', '50', '00:128:255'),
}
STATUS = ('online', 'switch', 'brightness', 'colorTemperature', 'color', 'AiLampScene', 'BLEOnOff')
address = sys.argv[1] if len(sys.argv) > 1 else '127.0.0.1'
lamps = {}
current = {}  # the running mosquitto_sub


def lamp(device):
    return lamps.setdefault(device.upper(), {
        'online': '1', 'switch': '0', 'brightness': '50', 'colorTemperature': '50', 'color': '255:255:255',
        'AiLampScene': '', 'BLEOnOff': '0', 'schedules': {}, 'updates': [], 'update_fails': False})


def publish(topic, payload, retain=False):
    subprocess.run(['mosquitto_pub', '-h', address, '-t', topic, '-m', json.dumps(payload)] + (['-r'] if retain else []),
                   check=False)


def report(device, extra=()):
    state = lamp(device)
    publish('AiSpeaker/%s/status' % device.upper(), [{'type': t, 'value': state[t]} for t in STATUS], retain=True)
    for item in extra:
        publish('AiSpeaker/%s/status' % device.upper(), [item])


def apply(device, kind, value):
    state, extra = lamp(device), []
    if state['online'] != '1':
        return
    if kind in ('switch', 'BLEOnOff'):
        state[kind] = '1' if str(value) == '1' else '0'
    elif kind in ('brightness', 'colorTemperature'):
        state[kind] = str(max(0, min(100, int(value))))
    elif kind == 'color':
        state['color'] = ':'.join('%02d' % max(0, min(255, int(p))) for p in str(value).split(':'))
        state['switch'], state['AiLampScene'] = '1', ''
    elif kind == 'AiLampScene':
        if value not in SCENES:
            return
        state['brightness'], state['colorTemperature'], state['color'] = SCENES[value]
        state['switch'], state['AiLampScene'] = '1', value
    elif kind == 'controlModel':
        schedule = json.loads(value)
        state['schedules'][str(schedule['type'])] = schedule
    elif kind == 'update':
        state['updates'].append(value)
        good = str(value).startswith(('http://', 'https://')) and not state['update_fails']
        state['update_fails'] = False
        extra = [{'type': 'update', 'value': 'downloading'}, {'type': 'update', 'value': 'success' if good else 'failure'}]
    elif kind == 'reset':
        lamps.pop(device.upper())
    else:
        return
    report(device, extra)


def control(message):
    if 'kick' in message:
        publish('ucenter/%s/action' % message['kick'], {'action': 'kick'})
        return
    state = lamp(message['device'])
    for key in ('online', 'BLEOnOff'):
        if key in message:
            state[key] = '1' if str(message[key]) == '1' else '0'
    state['update_fails'] = bool(message.get('update_fails', state['update_fails']))
    report(message['device'])


def save():
    with open('run/lamp.json.tmp', 'w') as f:
        json.dump(lamps, f, ensure_ascii=False)
    os.replace('run/lamp.json.tmp', 'run/lamp.json')


def probe(ready):
    # The first message that comes back through the subscription shows that it is in place.
    while not ready.wait(0.2):
        publish('_stub/lamp', {'probe': True})


def stop(*_):
    current['sub'].terminate()
    sys.exit(0)


def main():
    save()
    signal.signal(signal.SIGTERM, stop)
    while True:
        sub = current['sub'] = subprocess.Popen(['mosquitto_sub', '-h', address, '-F', '%t %x', '-t', 'AiSpeaker/+/update',
                                                 '-t', '_stub/lamp'], stdout=subprocess.PIPE, text=True)
        ready = threading.Event()
        threading.Thread(target=probe, args=(ready,), daemon=True).start()
        for line in sub.stdout:
            topic, _, payload = line.strip().partition(' ')
            try:
                message = json.loads(bytes.fromhex(payload).decode('utf-8'))
                if topic == '_stub/lamp' and 'probe' in message:
                    if not ready.is_set():
                        print('lamp stand-in listening on %s:1883' % address, flush=True)
                    ready.set()
                    continue
                if topic == '_stub/lamp':
                    control(message)
                else:
                    for item in message:
                        apply(topic.split('/')[1], item['type'], item['value'])
                save()
                print('lamp: %s %s' % (topic, json.dumps(message, ensure_ascii=False)), flush=True)
            except (ValueError, KeyError, TypeError, IndexError) as e:
                print('lamp: %s unreadable (%s)' % (topic, e), flush=True)
        sub.wait()
        ready.set()
        time.sleep(0.5)


if __name__ == '__main__':
    main()
