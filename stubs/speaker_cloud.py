"""Stand-in for the speaker maker's cloud, served by cloud.py's HTTPS server for the host names
that stubs/hosts maps here: the sign-in page (/oauth/2.0/authorize), the account's user info
(/saiya/user/getInfo), its speakers (/saiya/device/list) and granting or withdrawing the account's
rights to a speaker (/saiya/auth/authorized, /saiya/device/unOauth). It keeps its own accounts in
memory: any name typed into the sign-in page signs in as that account, creating it the first time.
The message relay to the speakers is in speaker.py."""
import html
import urllib.parse
import uuid

accounts = {}   # user name -> {'userId', 'userName', 'portrait', 'devices': {cuid: device}}
logins = {}     # BDUSS -> user name


def account(name):
    return accounts.setdefault(name, {'userId': str(2000000 + len(accounts) + 1), 'userName': name,
                                      'portrait': 'https://xiaodu.baidu.com/portrait/%d.png' % (len(accounts) + 1),
                                      'devices': {}})


def user_of(bduss):
    return accounts.get(logins.get(bduss or '', ''))


def by_uid(dumi_uid):
    return next((a for a in accounts.values() if a['userId'] == dumi_uid), None)


def bind(name, dumi_uid, cuid, client_id, device_name):
    """Puts the speaker into the account's list (the account named, created if new, or the one
    with this dumiUid); returns the account or None."""
    user = account(name) if name else by_uid(dumi_uid)
    if user:
        user['devices'][cuid] = {'cuid': cuid, 'client_id': client_id, 'device_id': cuid, 'name': device_name,
                                 'status': 1, 'userid': user['userId'], 'owner_userid': user['userId']}
    return user


def signin_page(query):
    return ('<html><body><form method="post" action="/oauth/2.0/authorize?%s">'
            '<input name="username"/><input type="submit" value="Sign in"/></form></body></html>'
            % html.escape(urllib.parse.urlencode(query, doseq=True)))


def handle(method, path, query, form, cookies):
    """Returns (status, headers, body) or None when the path is not the speaker cloud's."""
    if path == '/oauth/2.0/authorize':
        if method == 'GET':
            return 200, {'Content-Type': 'text/html; charset=UTF-8'}, signin_page(query)
        name = form.get('username', '').strip()
        target = query.get('redirect_uri', '')
        if not name:
            return 302, {'Location': target + '?error=access_denied&error_description=no+account'}, ''
        account(name)
        bduss = uuid.uuid4().hex
        logins[bduss] = name
        code = uuid.uuid4().hex[:12]
        return 302, {'Location': '%s%scode=%s' % (target, '&' if '?' in target else '?', code),
                     'Set-Cookie': 'BDUSS=%s; Domain=.baidu.com; Path=/' % bduss}, ''
    me = user_of(cookies.get('BDUSS'))
    if not path.startswith('/saiya/'):
        return None
    if not me:
        return 200, {}, {'status': 401, 'msg': 'not logged in'}
    if path == '/saiya/user/getInfo':
        return 200, {}, {'status': 0, 'data': {'userId': me['userId'], 'userName': me['userName'],
                                               'portrait': me['portrait'], 'dumiUid': me['userId']}}
    if path == '/saiya/device/list':
        wanted = query.get('client_id', '').split(',')
        return 200, {}, {'status': 0, 'list': [d for d in me['devices'].values() if d['client_id'] in wanted]}
    if path == '/saiya/auth/authorized':
        bind(me['userName'], None, form.get('device_id', ''), form.get('client_id', ''), 'AiSpeaker')
        return 200, {}, {'status': 0, 'msg': 'ok'}
    if path == '/saiya/device/unOauth':
        if me['devices'].pop(form.get('device_id', ''), None) is None:
            return 200, {}, {'status': 404, 'msg': 'no such device'}
        return 200, {}, {'status': 0, 'msg': 'ok'}
    return None
