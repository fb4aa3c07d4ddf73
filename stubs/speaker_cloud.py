"""Stand-in for the speaker maker's cloud, served by cloud.py's HTTPS server for the host names
that stubs/hosts maps here: the sign-in page (/oauth/2.0/authorize) and the account's user info
(/saiya/user/getInfo). It keeps its own accounts in memory: any name typed into the sign-in page
signs in as that account, creating it the first time."""
import html
import urllib.parse
import uuid

accounts = {}   # user name -> {'userId', 'userName', 'portrait'}
logins = {}     # BDUSS -> user name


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
        account = accounts.setdefault(name, {'userId': str(2000000 + len(accounts) + 1), 'userName': name,
                                             'portrait': 'https://xiaodu.baidu.com/portrait/%d.png' % (len(accounts) + 1)})
        bduss = uuid.uuid4().hex
        logins[bduss] = name
        code = uuid.uuid4().hex[:12]
        return 302, {'Location': '%s%scode=%s' % (target, '&' if '?' in target else '?', code),
                     'Set-Cookie': 'BDUSS=%s; Domain=.baidu.com; Path=/' % bduss}, ''
    me = accounts.get(logins.get(cookies.get('BDUSS', ''), ''))
    if path == '/saiya/user/getInfo':
        if not me:
            return 200, {}, {'status': 401, 'msg': 'not logged in'}
        return 200, {}, {'status': 0, 'data': dict(me, dumiUid=me['userId'])}
    return None
